/*
 * Copies the string id and the version between a BaseUUIDDto and a BaseUUID entity in either
 * direction, in the same order as the integer-id mapper. It rejects a null context, initializes
 * the DTO from the entity and registers the objects in the MappingContext under HashUtil keys. It
 * then copies the attributes through overridable hooks. LicenceDtoMapper extends this class and
 * overrides the hash methods, and the mapping methods here reach those overrides through dynamic
 * dispatch. Mappers for other types come from the bound IMapperAccess.
 */
package net.pelnono.licence.dtos.mapper;

import net.pelnono.licence.dtos.BaseUUIDDto;
import net.pelnono.licence.entities.BaseUUID;

import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.IMapperAccess;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

@SuppressWarnings("all")
public class BaseUUIDDtoMapper<DTO extends BaseUUIDDto, ENTITY extends BaseUUID> implements IMapper<DTO, ENTITY> {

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
	 * This clears the field regardless of which instance is passed, so getToDtoMapper and
	 * getToEntityMapper afterwards dereference null.
	 */
	protected void unbindMapperAccess(IMapperAccess mapperAccess) {
		this.mapperAccess = null;
	}
	
	/**
	 * BaseUUID initializes its id field with UUID.randomUUID().toString(), so a new entity already
	 * has a non-null id. mapToEntity later replaces it with whatever id the DTO carries, null
	 * included.
	 */
	public BaseUUID createEntity() {
		return new net.pelnono.licence.entities.BaseUUID();
	}
	
	public BaseUUIDDto createDto() {
		return new net.pelnono.licence.dtos.BaseUUIDDto();
	}
		
	public void mapToDTO(BaseUUIDDto dto, BaseUUID entity, MappingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		
		//set EntityRef and other back references
		dto.initialize(entity);
		
		//register in context
		context.register(createDtoHash(entity), dto);
		
		//map attributes
		dto.setId(toDto_id(entity, context));
		dto.setVersion(toDto_version(entity, context));
		
	}
	
	public void mapToEntity(BaseUUIDDto dto, BaseUUID entity, MappingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		// set entity ref and other back reference
		dto.initialize(entity);
		//register in context
		context.register(createEntityHash(dto), entity);
		context.registerMappingRoot(createEntityHash(dto), dto);
		
		//map attributes
		entity.setId(toEntity_id(dto, entity, context));
		entity.setVersion(toEntity_version(dto, entity, context));
		
	}
	// to dto mappers
	
	protected String toDto_id(BaseUUID in, MappingContext context){
		return in.getId();
		
	}
	
	// to entity mappers
	
	protected String toEntity_id(BaseUUIDDto in, BaseUUID parentEntity, MappingContext context){
		return in.getId();
		
	}
	
	// to dto mappers
	
	protected int toDto_version(BaseUUID in, MappingContext context){
		return in.getVersion();
		
	}
	
	// to entity mappers
	
	protected int toEntity_version(BaseUUIDDto in, BaseUUID parentEntity, MappingContext context){
		return in.getVersion();
		
	}
	
	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(BaseUUIDDto.class, in);
	}
	
	public String createEntityHash(Object in) {
		return HashUtil.createObjectWithIdHash(BaseUUID.class, in);
	}
}
