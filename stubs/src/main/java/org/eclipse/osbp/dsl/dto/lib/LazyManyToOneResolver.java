/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib;

import org.eclipse.osbp.dsl.dto.lib.impl.MapperAccess;

/** Resolves a many-to-one reference of a DTO from the entity that the DTO was mapped from. */
public class LazyManyToOneResolver {

	private final MappingContext context;
	private final Object entity;
	private final Class<?> dtoClass;
	private final Class<?> targetDtoClass;
	private final String propertyName;

	public LazyManyToOneResolver(MappingContext context, Object entity, Class<?> dtoClass, Class<?> targetDtoClass, String propertyName) {
		this.context = context;
		this.entity = entity;
		this.dtoClass = dtoClass;
		this.targetDtoClass = targetDtoClass;
		this.propertyName = propertyName;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object resolve() {
		Object target;
		try {
			String getter = "get" + Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
			target = entity.getClass().getMethod(getter).invoke(entity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(dtoClass.getName() + "." + propertyName + " could not be resolved", e);
		}
		if (target == null) {
			return null;
		}
		IMapper mapper = MapperAccess.getInstance().getToDtoMapper(targetDtoClass, target.getClass());
		Object dto = context.get(mapper.createDtoHash(target));
		if (dto == null) {
			dto = mapper.createDto();
			mapper.mapToDTO(dto, target, context);
		}
		return dto;
	}
}
