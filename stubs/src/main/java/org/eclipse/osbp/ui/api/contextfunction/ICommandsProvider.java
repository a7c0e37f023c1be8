/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.contextfunction;

import org.eclipse.e4.ui.model.application.MApplication;

/** Adds commands, handlers and key bindings to the application model at start-up. */
public interface ICommandsProvider {

	void init(MApplication application);
}
