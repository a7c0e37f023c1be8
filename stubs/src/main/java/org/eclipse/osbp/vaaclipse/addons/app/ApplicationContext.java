/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.vaaclipse.addons.app;

import java.util.Collections;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;

/** The application context of a start: its branding bundle is the product's bundle. */
public class ApplicationContext implements IApplicationContext {

	private final Bundle brandingBundle;

	public ApplicationContext(Bundle brandingBundle) {
		this.brandingBundle = brandingBundle;
	}

	@Override
	public Bundle getBrandingBundle() {
		return brandingBundle;
	}

	@Override
	public Map getArguments() {
		// This stub always gives an empty map, whereas an Equinox launch hands the application its
		// command-line arguments under IApplicationContext.APPLICATION_ARGS.
		return Collections.emptyMap();
	}

	@Override
	public void applicationRunning() {
	}

	@Override
	public String getBrandingApplication() {
		return null;
	}

	@Override
	public String getBrandingName() {
		return brandingBundle.getSymbolicName();
	}

	@Override
	public String getBrandingDescription() {
		return null;
	}

	@Override
	public String getBrandingId() {
		return brandingBundle.getSymbolicName();
	}

	@Override
	public String getBrandingProperty(String key) {
		return null;
	}

	@Override
	public void setResult(Object result, IApplication application) {
	}
}
