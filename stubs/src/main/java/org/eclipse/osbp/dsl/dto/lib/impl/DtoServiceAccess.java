/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib.impl;

import java.util.ServiceLoader;

import org.eclipse.osbp.runtime.common.filter.IDTOService;

/** Finds the DTO service of a DTO class among those the parts register in META-INF/services. */
public class DtoServiceAccess {

	private static final ServiceLoader<IDTOService> SERVICES = ServiceLoader.load(IDTOService.class);

	@SuppressWarnings("unchecked")
	public static synchronized <DTO> IDTOService<DTO> getService(Class<DTO> dtoClass) {
		for (IDTOService<?> service : SERVICES) {
			if (service.getDtoClass() == dtoClass) {
				return (IDTOService<DTO>) service;
			}
		}
		return null;
	}
}
