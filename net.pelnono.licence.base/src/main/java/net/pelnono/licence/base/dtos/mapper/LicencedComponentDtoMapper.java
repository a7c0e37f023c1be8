/*
 * Maps a licensed component between entity and DTO, adding component type, description and user
 * count on top of id and version. Toward the entity it also resolves the owning licence, but only
 * when the DTO marks that licence as resolved; toward the DTO the licence is never set. Licence
 * resolution tries the mapping context first, then the entity manager by id, and creates and maps
 * a new ApplicationLicence only when both lookups come back empty. Component values cross between
 * the DTO and entity enum types by constant name.
 */
package net.pelnono.licence.base.dtos.mapper;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencableComponent;
import net.pelnono.licence.base.dtos.LicencedComponentDto;
import net.pelnono.licence.base.entities.ApplicationLicence;
import net.pelnono.licence.base.entities.LicencedComponent;

import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

public class LicencedComponentDtoMapper<DTO extends LicencedComponentDto, ENTITY extends LicencedComponent>
		extends BaseUUIDDtoMapper<DTO, ENTITY> {

	@Override
	public LicencedComponent createEntity() {
		return new LicencedComponent();
	}

	@Override
	public LicencedComponentDto createDto() {
		return new LicencedComponentDto();
	}

	@Override
	public void mapToDTO(LicencedComponentDto dto, LicencedComponent entity, MappingContext context) {
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		context.register(createDtoHash(entity), dto);
		super.mapToDTO(dto, entity, context);
		dto.setComponent(toDto_component(entity, context));
		dto.setDescription(toDto_description(entity, context));
		dto.setNumberOfUsers(toDto_numberOfUsers(entity, context));

	}

	@Override
	public void mapToEntity(LicencedComponentDto dto, LicencedComponent entity, MappingContext context) {
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		context.register(createEntityHash(dto), entity);
		context.registerMappingRoot(createEntityHash(dto), dto);
		super.mapToEntity(dto, entity, context);
		// If the flag is false, setLicence is not called, so a DTO whose licence was never loaded
		// cannot wipe out the entity's current licence.
		if(dto.is$$licenceResolved()){
			entity.setLicence(toEntity_licence(dto, entity, context));
		}
		entity.setComponent(toEntity_component(dto, entity, context));

		entity.setDescription(toEntity_description(dto, entity, context));

		entity.setNumberOfUsers(toEntity_numberOfUsers(dto, entity, context));

	}

	protected ApplicationLicence toEntity_licence(LicencedComponentDto in, LicencedComponent parentEntity,
			MappingContext context) {

		ApplicationLicence result = null;
		ApplicationLicenceDto currentDto = in.getLicence();
		if(currentDto != null){
			// The lookup uses the DTO's runtime class, so a subclass of ApplicationLicenceDto gets
			// the mapper registered for that subclass.
			IMapper<ApplicationLicenceDto, ApplicationLicence> mapper = (IMapper) getToEntityMapper(currentDto.getClass(), ApplicationLicence.class);
			if (mapper == null) {
				throw new IllegalStateException("Mapper must not be null!");
			}
			ApplicationLicence entity = null;
			// reuse an entity already in the context or the entity manager before creating a new one
			entity = (ApplicationLicence) context.get(mapper.createEntityHash(currentDto));
			if(entity != null){
				return entity;
			}
			// A hit is registered under the mapper's key, so any later reference to the same
			// licence in this context returns at the first check.
			entity = (ApplicationLicence) context.findEntityByEntityManager(ApplicationLicence.class, currentDto.getId());
			if(entity != null){
				context.register(mapper.createEntityHash(currentDto), entity);
				return entity;
			}
			entity = (ApplicationLicence) mapper.createEntity();
			// The licence mapper registers the new entity in the context before it maps its
			// components. If those components lead back to this licence, they find it at the
			// context check instead of creating it again.
			mapper.mapToEntity(currentDto, entity, context);
			result = entity;
		}
		// A null licence on the DTO returns null, and setLicence then clears the entity's link.
		return result;

	}

	protected LicencableComponent toDto_component(LicencedComponent in, MappingContext context) {

		LicencableComponent result = null;
		if(in.getComponent() != null){
			// Conversion by name, for example constant X to X. A constant that exists in the
			// entity enum but not in the DTO enum makes valueOf throw IllegalArgumentException.
			result = LicencableComponent.valueOf(in.getComponent().name());
		}
		return result;

	}

	protected net.pelnono.licence.base.entities.LicencableComponent toEntity_component(LicencedComponentDto in,
			LicencedComponent parentEntity, MappingContext context) {

		net.pelnono.licence.base.entities.LicencableComponent result = null;
		if(in.getComponent() != null){
			// Same rule in the opposite direction: a DTO constant that the entity enum lacks
			// throws IllegalArgumentException.
			result = net.pelnono.licence.base.entities.LicencableComponent.valueOf(in.getComponent().name());
		}
		return result;

	}

	protected String toDto_description(LicencedComponent in, MappingContext context) {

		String result = null;
		result = in.getDescription();
		return result;

	}

	protected String toEntity_description(LicencedComponentDto in, LicencedComponent parentEntity,
			MappingContext context) {

		String result = null;
		result = in.getDescription();
		return result;

	}

	protected Integer toDto_numberOfUsers(LicencedComponent in, MappingContext context) {

		Integer result = null;
		result = in.getNumberOfUsers();
		return result;

	}

	protected Integer toEntity_numberOfUsers(LicencedComponentDto in, LicencedComponent parentEntity,
			MappingContext context) {

		Integer result = null;
		result = in.getNumberOfUsers();
		return result;

	}

	@Override
	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(LicencedComponentDto.class, in);
	}

	@Override
	public String createEntityHash(final Object in) {
		return HashUtil.createObjectWithIdHash(LicencedComponent.class, in);
	}

}
