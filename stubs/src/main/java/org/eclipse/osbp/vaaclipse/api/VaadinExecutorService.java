/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.vaaclipse.api;

import com.vaadin.ui.UI;

import org.eclipse.e4.core.contexts.IEclipseContext;

/** The platform's executor: runs the runnable, through UI.access when a UI is current. */
public class VaadinExecutorService {

	public void invokeLater(IEclipseContext context, Runnable runnable) {
		UI ui = UI.getCurrent();
		if (ui != null) {
			ui.access(runnable);
		} else {
			runnable.run();
		}
	}
}
