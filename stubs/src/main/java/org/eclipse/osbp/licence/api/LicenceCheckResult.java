/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.licence.api;

public class LicenceCheckResult {

	public enum Status {
		VALID, WARNING, ERROR
	}

	private final Status status;
	private final String error;

	public LicenceCheckResult(Status status, String error) {
		this.status = status;
		this.error = error;
	}

	public boolean isValid() {
		return status == Status.VALID;
	}

	public boolean isWarning() {
		return status == Status.WARNING;
	}

	public boolean isError() {
		return status == Status.ERROR;
	}

	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return status + " " + error;
	}
}
