/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.e4;

import org.eclipse.osbp.runtime.common.annotations.IsDirty;
import org.eclipse.osbp.runtime.common.annotations.IsNew;
import org.eclipse.osbp.runtime.common.annotations.IsPositioned;
import org.eclipse.osbp.runtime.common.annotations.IsValid;

/** A dialog that holds its state and answers it through the annotated methods. */
public class E4Dialog implements IE4Dialog {

	private boolean dirty;
	private boolean valid;
	private boolean isNew;
	private boolean positioned;

	public E4Dialog(boolean dirty, boolean valid, boolean isNew, boolean positioned) {
		this.dirty = dirty;
		this.valid = valid;
		this.isNew = isNew;
		this.positioned = positioned;
	}

	@IsDirty
	public boolean isDirty() {
		return dirty;
	}

	@IsValid
	public boolean isValid() {
		return valid;
	}

	@IsNew
	public boolean isNew() {
		return isNew;
	}

	@IsPositioned
	public boolean isPositioned() {
		return positioned;
	}
}
