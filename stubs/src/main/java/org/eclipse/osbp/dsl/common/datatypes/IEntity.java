/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.common.datatypes;

import java.util.List;

import javax.persistence.EntityManager;

public interface IEntity {

	List<Class<? extends IEntity>> getSuperindexEntities();

	void updateSuperindexes(EntityManager entityManager, PersistenceMode persistenceMode);
}
