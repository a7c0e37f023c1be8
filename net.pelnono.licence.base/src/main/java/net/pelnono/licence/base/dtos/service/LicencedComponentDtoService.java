/*
 * Supplies AbstractDTOService with the DTO class, the entity class and the id lookup for
 * LicencedComponentDto and LicencedComponent. The constructor binds the service to the persistence
 * unit "licenceData".
 */
package net.pelnono.licence.base.dtos.service;

import net.pelnono.licence.base.dtos.LicencedComponentDto;
import net.pelnono.licence.base.entities.LicencedComponent;

import org.eclipse.osbp.dsl.dto.lib.services.impl.AbstractDTOService;

public class LicencedComponentDtoService extends AbstractDTOService<LicencedComponentDto, LicencedComponent> {
  public  LicencedComponentDtoService() {
    super.setPersistenceId("licenceData");
  }
  
  @Override
  public Class<LicencedComponentDto> getDtoClass() {
    return LicencedComponentDto.class;
  }
  
  @Override
  public Class<LicencedComponent> getEntityClass() {
    return LicencedComponent.class;
  }
  
  @Override
  public Object getId(final LicencedComponentDto dto) {
    return dto.getId();
  }
}
