/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.useraccess;

public interface IUserAccessService {

	boolean isGranted(AbstractAuthorization.Group group, AbstractAuthorization.Action action, String className);
}
