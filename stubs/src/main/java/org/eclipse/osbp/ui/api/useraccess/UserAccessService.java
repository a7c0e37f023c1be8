/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.useraccess;

import java.util.HashSet;
import java.util.Set;

/** Grants exactly what it was told to grant. */
public class UserAccessService implements IUserAccessService {

	private final Set<String> grants = new HashSet<>();

	public void grant(AbstractAuthorization.Group group, AbstractAuthorization.Action action, String className) {
		grants.add(group + "/" + action + "/" + className);
	}

	@Override
	public boolean isGranted(AbstractAuthorization.Group group, AbstractAuthorization.Action action, String className) {
		return grants.contains(group + "/" + action + "/" + className);
	}
}
