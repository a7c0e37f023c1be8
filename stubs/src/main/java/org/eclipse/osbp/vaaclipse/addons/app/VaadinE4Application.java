/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.vaaclipse.addons.app;

import org.eclipse.equinox.app.IApplicationContext;

/** The running application; the host makes it at start with the context that names its product. */
public class VaadinE4Application {

	private static VaadinE4Application instance;

	private final IApplicationContext appContext;

	public VaadinE4Application(IApplicationContext appContext) {
		this.appContext = appContext;
		instance = this;
	}

	public static VaadinE4Application getInstance() {
		return instance;
	}

	public IApplicationContext getAppContext() {
		return appContext;
	}
}
