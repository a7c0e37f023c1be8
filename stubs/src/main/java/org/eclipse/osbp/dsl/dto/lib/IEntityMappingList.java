/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib;

import java.util.List;
import java.util.function.Consumer;

/** The list of DTOs on the opposite side of a relation, mapped to the entity's list on save. */
public interface IEntityMappingList<D> extends List<D> {

	/** Hands the entities of the entries added since loading to the adder, those removed to the remover. */
	<E> void mapToEntity(IMapper<D, E> mapper, Consumer<E> adder, Consumer<E> remover);
}
