/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib;

public interface IMapper<D, E> {

	Object createEntity();

	Object createDto();

	void mapToDTO(D dto, E entity, MappingContext context);

	void mapToEntity(D dto, E entity, MappingContext context);

	String createDtoHash(Object in);

	String createEntityHash(Object in);
}
