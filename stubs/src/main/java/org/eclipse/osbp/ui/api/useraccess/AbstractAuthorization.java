/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.useraccess;

public abstract class AbstractAuthorization {

	public enum Group {
		DTO, ENTITY
	}

	public enum Action {
		CREATABLE, UPDATABLE, DELETABLE
	}
}
