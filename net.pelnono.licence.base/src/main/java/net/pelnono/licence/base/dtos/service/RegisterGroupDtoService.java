/*
 * Supplies AbstractDTOService with the DTO and entity classes for RegisterGroup. The constructor
 * sets the persistence id "licenceData", and getId returns the DTO's id.
 */
package net.pelnono.licence.base.dtos.service;

import net.pelnono.licence.base.dtos.RegisterGroupDto;
import net.pelnono.licence.base.entities.RegisterGroup;

import org.eclipse.osbp.dsl.dto.lib.services.impl.AbstractDTOService;

public class RegisterGroupDtoService extends AbstractDTOService<RegisterGroupDto, RegisterGroup> {
  public  RegisterGroupDtoService() {
    super.setPersistenceId("licenceData");
  }
  
  @Override
  public Class<RegisterGroupDto> getDtoClass() {
    return RegisterGroupDto.class;
  }
  
  @Override
  public Class<RegisterGroup> getEntityClass() {
    return RegisterGroup.class;
  }
  
  @Override
  public Object getId(final RegisterGroupDto dto) {
    return dto.getId();
  }
}
