/*
 * Maps a register group between entity and DTO: id and version through the parent mapper, then
 * domain key, group name, customer and store numbers, computer names and check code as direct
 * string copies. Both directions require a non-null context and register the target under a key
 * built from the RegisterGroup types before any field is copied. The mapper has no relations, so
 * it looks up no other mapper and works without a bound mapper access.
 */
package net.pelnono.licence.base.dtos.mapper;

import net.pelnono.licence.base.dtos.RegisterGroupDto;
import net.pelnono.licence.base.entities.RegisterGroup;

import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

public class RegisterGroupDtoMapper<DTO extends RegisterGroupDto, ENTITY extends RegisterGroup>
		extends BaseUUIDDtoMapper<DTO, ENTITY> {

	@Override
	public RegisterGroup createEntity() {
		return new RegisterGroup();
	}

	@Override
	public RegisterGroupDto createDto() {
		return new RegisterGroupDto();
	}

	@Override
	public void mapToDTO(RegisterGroupDto dto, RegisterGroup entity, MappingContext context) {
		// The null check has to come before initialize and register, which both rely on the
		// context.
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		context.register(createDtoHash(entity), dto);
		// The parent registers again, and through the overridden createDtoHash it uses the same
		// RegisterGroupDto key.
		super.mapToDTO(dto, entity, context);
		dto.setLicenceDomKey(toDto_licenceDomKey(entity, context));
		dto.setGroupName(toDto_groupName(entity, context));
		dto.setCustomerNumber(toDto_customerNumber(entity, context));
		dto.setStoreNumber(toDto_storeNumber(entity, context));
		dto.setComputerNames(toDto_computerNames(entity, context));
		dto.setCheckCode(toDto_checkCode(entity, context));

	}

	@Override
	public void mapToEntity(RegisterGroupDto dto, RegisterGroup entity, MappingContext context) {
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		context.register(createEntityHash(dto), entity);
		// The DTO becomes the mapping root under the entity key, so this context can reach both
		// the entity and the DTO from one key.
		context.registerMappingRoot(createEntityHash(dto), dto);
		// Id and version are set by the parent before the group fields, so an override of a later
		// hook can already read the entity's id.
		super.mapToEntity(dto, entity, context);
		entity.setLicenceDomKey(toEntity_licenceDomKey(dto, entity, context));

		entity.setGroupName(toEntity_groupName(dto, entity, context));

		entity.setCustomerNumber(toEntity_customerNumber(dto, entity, context));

		entity.setStoreNumber(toEntity_storeNumber(dto, entity, context));

		// Computer names travel as one String, copied as is; neither direction splits or joins it.
		entity.setComputerNames(toEntity_computerNames(dto, entity, context));

		entity.setCheckCode(toEntity_checkCode(dto, entity, context));

	}

	/**
	 * Each hook copies its field unchanged, nulls included. Override a single hook to change how
	 * one field converts without touching the mapping order.
	 */
	protected String toDto_licenceDomKey(RegisterGroup in, MappingContext context) {

		String result = null;
		result = in.getLicenceDomKey();
		return result;

	}

	protected String toEntity_licenceDomKey(RegisterGroupDto in, RegisterGroup parentEntity, MappingContext context) {

		String result = null;
		result = in.getLicenceDomKey();
		return result;

	}

	protected String toDto_groupName(RegisterGroup in, MappingContext context) {

		String result = null;
		result = in.getGroupName();
		return result;

	}

	protected String toEntity_groupName(RegisterGroupDto in, RegisterGroup parentEntity, MappingContext context) {

		String result = null;
		result = in.getGroupName();
		return result;

	}

	protected String toDto_customerNumber(RegisterGroup in, MappingContext context) {

		String result = null;
		result = in.getCustomerNumber();
		return result;

	}

	protected String toEntity_customerNumber(RegisterGroupDto in, RegisterGroup parentEntity, MappingContext context) {

		String result = null;
		result = in.getCustomerNumber();
		return result;

	}

	protected String toDto_storeNumber(RegisterGroup in, MappingContext context) {

		String result = null;
		result = in.getStoreNumber();
		return result;

	}

	protected String toEntity_storeNumber(RegisterGroupDto in, RegisterGroup parentEntity, MappingContext context) {

		String result = null;
		result = in.getStoreNumber();
		return result;

	}

	protected String toDto_computerNames(RegisterGroup in, MappingContext context) {

		String result = null;
		result = in.getComputerNames();
		return result;

	}

	protected String toEntity_computerNames(RegisterGroupDto in, RegisterGroup parentEntity, MappingContext context) {

		String result = null;
		result = in.getComputerNames();
		return result;

	}

	protected String toDto_checkCode(RegisterGroup in, MappingContext context) {

		String result = null;
		result = in.getCheckCode();
		return result;

	}

	protected String toEntity_checkCode(RegisterGroupDto in, RegisterGroup parentEntity, MappingContext context) {

		String result = null;
		result = in.getCheckCode();
		return result;

	}

	/**
	 * The entity is passed in here during mapToDTO. The RegisterGroupDto class tag keeps this key
	 * apart from the RegisterGroup-tagged key that mapToEntity builds for the same id.
	 */
	@Override
	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(RegisterGroupDto.class, in);
	}

	@Override
	public String createEntityHash(final Object in) {
		return HashUtil.createObjectWithIdHash(RegisterGroup.class, in);
	}

}
