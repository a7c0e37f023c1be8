/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.licence.api;

import java.util.List;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.licence.api.datatypes.LicencableComponent;

public interface ILicenceService {

	boolean checkForValidLincence(LicencableComponent component);

	List<LicenceCheckResult> checkLicence(IDto dto);

	String getLicenceAsString(IDto licence);

	String getComputerName();

	String getSoftwareVersion();
}
