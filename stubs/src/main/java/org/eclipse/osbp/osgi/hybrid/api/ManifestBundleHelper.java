/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.osgi.hybrid.api;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.Version;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * Stands in for the OSGi framework: FrameworkUtil.getBundle answers for this project's classes
 * (net.pelnono.*) with a bundle made from the META-INF/MANIFEST.MF beside the class
 * (Bundle-SymbolicName, Bundle-Version). Registered in META-INF/services.
 */
public class ManifestBundleHelper implements FrameworkUtilHelper {

	private static final Map<URL, Bundle> BUNDLES = new ConcurrentHashMap<>();

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		if (!classFromBundle.getName().startsWith("net.pelnono.") || classFromBundle.getProtectionDomain().getCodeSource() == null) {
			return Optional.empty();
		}
		URL location = classFromBundle.getProtectionDomain().getCodeSource().getLocation();
		return Optional.ofNullable(BUNDLES.computeIfAbsent(location, ManifestBundleHelper::createBundle));
	}

	private static Bundle createBundle(URL location) {
		String base = location.toString();
		String manifestUrl = base.endsWith(".jar") ? "jar:" + base + "!/META-INF/MANIFEST.MF" : base + "META-INF/MANIFEST.MF";
		try (InputStream in = new URL(manifestUrl).openStream()) {
			Attributes attributes = new Manifest(in).getMainAttributes();
			String symbolicName = attributes.getValue("Bundle-SymbolicName");
			if (symbolicName == null) {
				return null;
			}
			String name = symbolicName.split(";")[0].trim();
			Version version = Version.parseVersion(attributes.getValue("Bundle-Version"));
			return (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getSymbolicName":
					return name;
				case "getVersion":
					return version;
				case "getState":
					return Bundle.ACTIVE;
				case "hashCode":
					return name.hashCode();
				case "equals":
					return proxy == args[0];
				case "toString":
					return name + "_" + version;
				// Any other Bundle method answers false, 0 or null here, whereas a bundle from an
				// OSGi framework answers them all, for example with its manifest headers from
				// getHeaders and its id from getBundleId.
				default:
					Class<?> type = method.getReturnType();
					return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : type == long.class ? Long.valueOf(0) : null;
				}
			});
		} catch (IOException e) {
			return null;
		}
	}
}
