/*
 * Copies licence data between an ApplicationLicence entity and its DTO in both directions, adding
 * its own fields on top of the id and version that the parent mapper handles. Each direction first
 * requires a context, initializes the DTO from the entity, and registers the target object in the
 * MappingContext under a hash key. It then runs the parent mapping and copies each field through
 * its own protected hook. Components move only toward the entity: the DTO's child list is handed
 * to the mapper for LicencedComponentDto to LicencedComponent, which attaches children to or
 * detaches them from the parent entity.
 */
package net.pelnono.licence.base.dtos.mapper;

import java.util.Date;
import java.util.List;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencedComponentDto;
import net.pelnono.licence.base.entities.ApplicationLicence;
import net.pelnono.licence.base.entities.LicencedComponent;

import org.eclipse.osbp.dsl.dto.lib.IEntityMappingList;
import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

public class ApplicationLicenceDtoMapper<DTO extends ApplicationLicenceDto, ENTITY extends ApplicationLicence>
		extends BaseUUIDDtoMapper<DTO, ENTITY> {

	@Override
	public ApplicationLicence createEntity() {
		return new ApplicationLicence();
	}

	@Override
	public ApplicationLicenceDto createDto() {
		return new ApplicationLicenceDto();
	}

	@Override
	public void mapToDTO(ApplicationLicenceDto dto, ApplicationLicence entity, MappingContext context) {
		// A missing context fails here, before the DTO is touched, because the registration steps
		// below cannot run without it.
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		// Registering before any field is copied means a nested mapping in the same context that
		// asks for this key gets this DTO back rather than building a second one.
		context.register(createDtoHash(entity), dto);
		// The parent runs initialize and register again. createDtoHash is overridden here, so
		// dynamic dispatch makes the parent register under the same ApplicationLicenceDto-based
		// key, not a BaseUUIDDto one.
		super.mapToDTO(dto, entity, context);
		dto.setLicenceDomKey(toDto_licenceDomKey(entity, context));
		dto.setDescription(toDto_description(entity, context));
		dto.setCustomerNumber(toDto_customerNumber(entity, context));
		dto.setComputerName(toDto_computerName(entity, context));
		dto.setValidUntil(toDto_validUntil(entity, context));
		dto.setSoftwareVersion(toDto_softwareVersion(entity, context));
		dto.setLicenceString(toDto_licenceString(entity, context));
		dto.setCheckCode(toDto_checkCode(entity, context));
		dto.setLicenceRecipientEmail(toDto_licenceRecipientEmail(entity, context));

	}

	@Override
	public void mapToEntity(ApplicationLicenceDto dto, ApplicationLicence entity, MappingContext context) {
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		context.register(createEntityHash(dto), entity);
		// The same key that registers the entity also records the DTO as the mapping root, so both
		// are reachable from one key in this context.
		context.registerMappingRoot(createEntityHash(dto), dto);
		super.mapToEntity(dto, entity, context);
		entity.setLicenceDomKey(toEntity_licenceDomKey(dto, entity, context));

		entity.setDescription(toEntity_description(dto, entity, context));

		entity.setCustomerNumber(toEntity_customerNumber(dto, entity, context));

		entity.setComputerName(toEntity_computerName(dto, entity, context));

		entity.setValidUntil(toEntity_validUntil(dto, entity, context));

		entity.setSoftwareVersion(toEntity_softwareVersion(dto, entity, context));

		// The return value is ignored because this hook returns null. It changes the entity's
		// components directly through the add and remove callbacks.
		toEntity_components(dto, entity, context);

		entity.setLicenceString(toEntity_licenceString(dto, entity, context));

		entity.setCheckCode(toEntity_checkCode(dto, entity, context));

		entity.setLicenceRecipientEmail(toEntity_licenceRecipientEmail(dto, entity, context));

	}

	/**
	 * Each toDto_ and toEntity_ hook copies one field unchanged, nulls included. A subclass can
	 * override a single hook to convert one field without changing the order in mapToDTO or
	 * mapToEntity.
	 */
	protected String toDto_licenceDomKey(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getLicenceDomKey();
		return result;

	}

	protected String toEntity_licenceDomKey(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getLicenceDomKey();
		return result;

	}

	protected String toDto_description(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getDescription();
		return result;

	}

	protected String toEntity_description(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getDescription();
		return result;

	}

	protected String toDto_customerNumber(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getCustomerNumber();
		return result;

	}

	protected String toEntity_customerNumber(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getCustomerNumber();
		return result;

	}

	protected String toDto_computerName(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getComputerName();
		return result;

	}

	protected String toEntity_computerName(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getComputerName();
		return result;

	}

	protected Date toDto_validUntil(ApplicationLicence in, MappingContext context) {

		Date result = null;
		result = in.getValidUntil();
		return result;

	}

	protected Date toEntity_validUntil(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		Date result = null;
		result = in.getValidUntil();
		return result;

	}

	protected String toDto_softwareVersion(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getSoftwareVersion();
		return result;

	}

	protected String toEntity_softwareVersion(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getSoftwareVersion();
		return result;

	}

	protected List<LicencedComponentDto> toDto_components(ApplicationLicence in, MappingContext context) {

		List<LicencedComponentDto> result = null;
		//reverse mapping ignored, no target
		return result;

	}

	protected List<LicencedComponent> toEntity_components(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		List<LicencedComponent> result = null;
		IMapper<LicencedComponentDto, LicencedComponent> mapper = getToEntityMapper(LicencedComponentDto.class,
				LicencedComponent.class);
		// A missing child mapper stops the whole entity mapping with an exception instead of
		// silently dropping the components.
		if (mapper == null) {
			throw new IllegalStateException("Mapper must not be null!");
		}
		// The cast to IEntityMappingList is checked at runtime, so a DTO whose internal list is
		// another List type fails here with ClassCastException.
		IEntityMappingList<LicencedComponentDto> childsList = (IEntityMappingList<LicencedComponentDto>) in
				.internalGetComponents();
		// A null child list skips the step, which leaves the entity's existing components as they
		// are.
		if (childsList != null) {
			// Passing the parent's add and internal-remove methods lets the mapping list decide
			// which children to attach or detach while mapping each one with the child mapper.
			childsList.mapToEntity(mapper, parentEntity::addToComponents, parentEntity::internalRemoveFromComponents);
		}
		return result;

	}

	protected String toDto_licenceString(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getLicenceString();
		return result;

	}

	protected String toEntity_licenceString(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getLicenceString();
		return result;

	}

	protected String toDto_checkCode(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getCheckCode();
		return result;

	}

	protected String toEntity_checkCode(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getCheckCode();
		return result;

	}

	protected String toDto_licenceRecipientEmail(ApplicationLicence in, MappingContext context) {

		String result = null;
		result = in.getLicenceRecipientEmail();
		return result;

	}

	protected String toEntity_licenceRecipientEmail(ApplicationLicenceDto in, ApplicationLicence parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getLicenceRecipientEmail();
		return result;

	}

	/**
	 * In mapToDTO this receives the entity, not the DTO. Keys tagged with
	 * ApplicationLicenceDto.class therefore stay apart from keys tagged with
	 * ApplicationLicence.class that mapToEntity builds for the same id.
	 */
	@Override
	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(ApplicationLicenceDto.class, in);
	}

	@Override
	public String createEntityHash(final Object in) {
		return HashUtil.createObjectWithIdHash(ApplicationLicence.class, in);
	}

}
