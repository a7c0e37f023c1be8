/*
 * Supplies AbstractDTOService with the DTO class, the entity class and the id lookup for
 * ApplicationLicenceDto and ApplicationLicence. The constructor fixes the persistence id, and
 * getId reads the DTO's own id.
 */
package net.pelnono.licence.base.dtos.service;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.entities.ApplicationLicence;

import org.eclipse.osbp.dsl.dto.lib.services.impl.AbstractDTOService;

public class ApplicationLicenceDtoService extends AbstractDTOService<ApplicationLicenceDto, ApplicationLicence> {
  public  ApplicationLicenceDtoService() {
    // Same unit name that ApplicationLicence.getPersistenceUnit returns.
    super.setPersistenceId("licenceData");
  }
  
  @Override
  public Class<ApplicationLicenceDto> getDtoClass() {
    return ApplicationLicenceDto.class;
  }
  
  @Override
  public Class<ApplicationLicence> getEntityClass() {
    return ApplicationLicence.class;
  }
  
  @Override
  public Object getId(final ApplicationLicenceDto dto) {
    return dto.getId();
  }
}
