/*
 * Configures the generic DTO service for LicenceDto and Licence with the persistence id
 * "configurationData"; getId returns the DTO's string id.
 */
package net.pelnono.licence.dtos.service;

import net.pelnono.licence.dtos.LicenceDto;
import net.pelnono.licence.entities.Licence;

import org.eclipse.osbp.dsl.dto.lib.services.impl.AbstractDTOService;

public class LicenceDtoService extends AbstractDTOService<LicenceDto, Licence> {

	public LicenceDtoService(){
		setPersistenceId("configurationData");
	}

	@Override
	public Class<LicenceDto> getDtoClass() {
		return LicenceDto.class;
	}

	@Override
	public Class<Licence> getEntityClass() {
		return Licence.class;
	}
	
	@Override
	public Object getId(LicenceDto dto) {
		return dto.getId();
	}
}
