/*
 * Maps the id and version fields that the subclass mappers build on, and holds the mapper lookup
 * that subclasses use to find mappers for related types. A mapper access has to be bound before
 * getToDtoMapper or getToEntityMapper is called. Both mapping directions follow the same fixed
 * steps as the subclasses: require a context, initialize the DTO, register the target, then copy
 * fields.
 */
package net.pelnono.licence.base.dtos.mapper;

import net.pelnono.licence.base.dtos.BaseUUIDDto;
import net.pelnono.licence.base.entities.BaseUUID;

import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.IMapperAccess;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

public class BaseUUIDDtoMapper<DTO extends BaseUUIDDto, ENTITY extends BaseUUID> implements IMapper<DTO, ENTITY> {

    /**
     * Null until bindMapperAccess runs. Until then, either lookup method throws
     * NullPointerException.
     */
    private IMapperAccess mapperAccess;
    
	protected <D, E> IMapper<D, E> getToDtoMapper(Class<D> dtoClass, Class<E> entityClass) {
		return mapperAccess.getToDtoMapper(dtoClass, entityClass);
    }

    protected <D, E> IMapper<D, E> getToEntityMapper(Class<D> dtoClass, Class<E> entityClass) {
		return mapperAccess.getToEntityMapper(dtoClass, entityClass);
    }

	protected void bindMapperAccess(IMapperAccess mapperAccess) {
		this.mapperAccess = mapperAccess;
	}

	/**
	 * The argument is not compared with the bound access; any call clears the field.
	 */
	protected void unbindMapperAccess(IMapperAccess mapperAccess) {
		this.mapperAccess = null;
	}

	@Override
	public BaseUUID createEntity() {
		return new BaseUUID();
	}

	@Override
	public BaseUUIDDto createDto() {
		return new BaseUUIDDto();
	}

	@Override
	public void mapToDTO(BaseUUIDDto dto, BaseUUID entity, MappingContext context) {
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		// When a subclass calls this method through super, createDtoHash resolves to the subclass
		// override, so the key here matches the one the subclass has already registered.
		context.register(createDtoHash(entity), dto);
		dto.setId(toDto_id(entity, context));
		dto.setVersion(toDto_version(entity, context));

	}

	@Override
	public void mapToEntity(BaseUUIDDto dto, BaseUUID entity, MappingContext context) {
		if(context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		dto.initialize(entity);
		context.register(createEntityHash(dto), entity);
		// The entity hash is built from the DTO, so with the same id the entity and the mapping
		// root share one key in this context.
		context.registerMappingRoot(createEntityHash(dto), dto);
		entity.setId(toEntity_id(dto, entity, context));

		entity.setVersion(toEntity_version(dto, entity, context));

	}

	protected String toDto_id(BaseUUID in, MappingContext context) {

		String result = null;
		result = in.getId();
		return result;

	}

	protected String toEntity_id(BaseUUIDDto in, BaseUUID parentEntity, MappingContext context) {

		String result = null;
		result = in.getId();
		return result;

	}

	protected Integer toDto_version(BaseUUID in, MappingContext context) {

		Integer result = null;
		result = in.getVersion();
		return result;

	}

	protected Integer toEntity_version(BaseUUIDDto in, BaseUUID parentEntity, MappingContext context) {

		Integer result = null;
		result = in.getVersion();
		return result;

	}

	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(BaseUUIDDto.class, in);
	}

	@Override
	public String createEntityHash(final Object in) {
		return HashUtil.createObjectWithIdHash(BaseUUID.class, in);
	}

}
