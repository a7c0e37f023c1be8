/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.licence.api;

import java.util.List;
import java.util.ServiceLoader;

import org.eclipse.osbp.dsl.common.datatypes.IDto;

/** Hands on to the registered licence service (META-INF/services). */
public class LicenceServiceBinder {

	private static ILicenceService licenceService;

	private static synchronized ILicenceService getLicenceService() {
		if (licenceService == null) {
			licenceService = ServiceLoader.load(ILicenceService.class).findFirst()
					.orElseThrow(() -> new IllegalStateException("No licence service registered"));
		}
		return licenceService;
	}

	public static List<LicenceCheckResult> checkLicence(IDto dto) {
		return getLicenceService().checkLicence(dto);
	}

	public static String getLicenceAsString(IDto dto) {
		return getLicenceService().getLicenceAsString(dto);
	}

	public static String getComputerName() {
		return getLicenceService().getComputerName();
	}

	public static String getSoftwareVersion() {
		return getLicenceService().getSoftwareVersion();
	}
}
