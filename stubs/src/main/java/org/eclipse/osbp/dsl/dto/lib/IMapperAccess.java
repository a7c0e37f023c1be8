/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib;

public interface IMapperAccess {

	<D, E> IMapper<D, E> getToDtoMapper(Class<D> dtoClass, Class<E> entityClass);

	<D, E> IMapper<D, E> getToEntityMapper(Class<D> dtoClass, Class<E> entityClass);
}
