/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.IMapperAccess;

/**
 * Serves the mappers that the parts register in META-INF/services under IMapper, each bound to
 * this access through its bindMapperAccess, as declarative services would.
 */
public class MapperAccess implements IMapperAccess {

	private static MapperAccess instance;

	private final List<IMapper<?, ?>> mappers = new ArrayList<>();
	private final List<Class<?>> dtoClasses = new ArrayList<>();
	private final List<Class<?>> entityClasses = new ArrayList<>();

	public static synchronized MapperAccess getInstance() {
		if (instance == null) {
			instance = new MapperAccess();
			for (IMapper<?, ?> mapper : ServiceLoader.load(IMapper.class)) {
				instance.add(mapper);
			}
		}
		return instance;
	}

	private void add(IMapper<?, ?> mapper) {
		try {
			Class<?> type = mapper.getClass();
			while (type != null) {
				try {
					var bind = type.getDeclaredMethod("bindMapperAccess", IMapperAccess.class);
					bind.setAccessible(true);
					bind.invoke(mapper, this);
					break;
				} catch (NoSuchMethodException e) {
					type = type.getSuperclass();
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Mapper " + mapper + " could not be bound", e);
		}
		mappers.add(mapper);
		dtoClasses.add(mapper.createDto().getClass());
		entityClasses.add(mapper.createEntity().getClass());
	}

	@SuppressWarnings("unchecked")
	@Override
	public <D, E> IMapper<D, E> getToDtoMapper(Class<D> dtoClass, Class<E> entityClass) {
		for (int i = 0; i < mappers.size(); i++) {
			if (dtoClasses.get(i).isAssignableFrom(dtoClass) && entityClasses.get(i).isAssignableFrom(entityClass)) {
				return (IMapper<D, E>) mappers.get(i);
			}
		}
		return null;
	}

	@Override
	public <D, E> IMapper<D, E> getToEntityMapper(Class<D> dtoClass, Class<E> entityClass) {
		return getToDtoMapper(dtoClass, entityClass);
	}
}
