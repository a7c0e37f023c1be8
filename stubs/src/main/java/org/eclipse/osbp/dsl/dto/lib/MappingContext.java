/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

/**
 * The objects of one mapping, by hash. A context that maps toward entities holds the entity
 * manager of the save, in which it looks up stored entities. One context may be current per
 * thread.
 */
public class MappingContext {

	private static final ThreadLocal<MappingContext> CURRENT = new ThreadLocal<>();

	private final Map<String, Object> objects = new LinkedHashMap<>();
	private final Map<String, Object> mappingRoots = new LinkedHashMap<>();
	private final EntityManager entityManager;

	public MappingContext() {
		this(null);
	}

	/** A context that maps toward the entities of this entity manager. */
	public MappingContext(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public static MappingContext getCurrent() {
		return CURRENT.get();
	}

	public void makeCurrent() {
		CURRENT.set(this);
	}

	public void unmakeCurrent() {
		if (CURRENT.get() == this) {
			CURRENT.remove();
		}
	}

	public boolean isToEntityMapping() {
		return entityManager != null;
	}

	public void register(String hash, Object object) {
		objects.put(hash, object);
	}

	public void registerMappingRoot(String hash, Object dto) {
		mappingRoots.put(hash, dto);
	}

	public Object get(String hash) {
		return objects.get(hash);
	}

	/** The stored entity of that class and id, or null. */
	public Object findEntityByEntityManager(Class<?> entityClass, Object id) {
		return entityManager == null || id == null ? null : entityManager.find(entityClass, id);
	}

	/** The registered objects, for the service that saves them. */
	public Collection<Object> getRegisteredObjects() {
		return new ArrayList<>(objects.values());
	}
}
