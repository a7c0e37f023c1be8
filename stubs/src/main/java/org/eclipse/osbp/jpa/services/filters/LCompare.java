/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.jpa.services.filters;

/** A comparison of a DTO property path with a value. */
public abstract class LCompare {

	private final String propertyId;
	private final Object value;

	protected LCompare(String propertyId, Object value) {
		this.propertyId = propertyId;
		this.value = value;
	}

	public String getPropertyId() {
		return propertyId;
	}

	public Object getValue() {
		return value;
	}

	public static class Equal extends LCompare {

		public Equal(String propertyId, Object value) {
			super(propertyId, value);
		}
	}
}
