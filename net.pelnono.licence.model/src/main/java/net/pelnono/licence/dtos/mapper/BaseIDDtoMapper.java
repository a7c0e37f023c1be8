/*
 * Copies the integer id and the version between a BaseIDDto and a BaseID entity in either
 * direction. Both mapping methods first reject a null context with IllegalArgumentException. They
 * then initialize the DTO from the entity and register the objects in the MappingContext under
 * keys that HashUtil builds from a fixed class and the given object. Finally they copy each
 * attribute through a protected toDto_ or toEntity_ hook that subclasses can override. Mappers for
 * other type pairs come from the IMapperAccess set through bindMapperAccess.
 */
package net.pelnono.licence.dtos.mapper;

import net.pelnono.licence.dtos.BaseIDDto;
import net.pelnono.licence.entities.BaseID;

import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.IMapperAccess;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

@SuppressWarnings("all")
public class BaseIDDtoMapper<DTO extends BaseIDDto, ENTITY extends BaseID> implements IMapper<DTO, ENTITY> {

	/**
	 * This is null until bindMapperAccess runs, and null again after unbindMapperAccess, which
	 * clears it whatever instance is passed. The two lookup methods dereference it, so outside
	 * that window they throw NullPointerException.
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

	protected void unbindMapperAccess(IMapperAccess mapperAccess) {
		this.mapperAccess = null;
	}
	
	public BaseID createEntity() {
		return new net.pelnono.licence.entities.BaseID();
	}
	
	public BaseIDDto createDto() {
		return new net.pelnono.licence.dtos.BaseIDDto();
	}
		
	public void mapToDTO(BaseIDDto dto, BaseID entity, MappingContext context) {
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
	
	public void mapToEntity(BaseIDDto dto, BaseID entity, MappingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		// set entity ref and other back reference
		dto.initialize(entity);
		//register in context
		context.register(createEntityHash(dto), entity);
		// The DTO is also recorded as mapping root, under the same key the entity was just
		// registered with.
		context.registerMappingRoot(createEntityHash(dto), dto);
		
		//map attributes
		entity.setId(toEntity_id(dto, entity, context));
		entity.setVersion(toEntity_version(dto, entity, context));
		
	}
	// to dto mappers
	
	protected int toDto_id(BaseID in, MappingContext context){
		// BaseID.getId throws a RuntimeException once the entity has been disposed, so mapping a
		// disposed entity fails at this point.
		return in.getId();
		
	}
	
	// to entity mappers
	
	protected int toEntity_id(BaseIDDto in, BaseID parentEntity, MappingContext context){
		return in.getId();
		
	}
	
	// to dto mappers
	
	protected int toDto_version(BaseID in, MappingContext context){
		return in.getVersion();
		
	}
	
	// to entity mappers
	
	protected int toEntity_version(BaseIDDto in, BaseID parentEntity, MappingContext context){
		return in.getVersion();
		
	}
	
	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(BaseIDDto.class, in);
	}
	
	public String createEntityHash(Object in) {
		return HashUtil.createObjectWithIdHash(BaseID.class, in);
	}
}
