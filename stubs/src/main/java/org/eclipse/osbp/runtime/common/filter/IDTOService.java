/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.runtime.common.filter;

import java.util.Collection;

import javax.persistence.LockModeType;

import org.eclipse.osbp.jpa.services.Query;

/** Opens, finds, saves and deletes the records of one DTO class. */
public interface IDTOService<DTO> {

	Class<DTO> getDtoClass();

	Object getId(DTO dto);

	DTO get(Object id);

	Collection<DTO> find(Query query, Object ui, LockModeType lockModeType);

	DTO reload(DTO dto);

	void update(DTO dto);

	void delete(DTO dto);
}
