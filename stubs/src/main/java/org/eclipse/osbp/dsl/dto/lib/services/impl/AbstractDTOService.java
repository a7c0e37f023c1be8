/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib.services.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.persistence.metamodel.ManagedType;

import org.eclipse.osbp.dsl.dto.lib.IMapper;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.dsl.dto.lib.impl.MapperAccess;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.jpa.services.filters.LCompare;
import org.eclipse.osbp.runtime.common.filter.IDTOService;

/**
 * A DTO service on JPA (EclipseLink): one entity manager factory per persistence id. The JDBC
 * driver, URL, user and password come from the system properties javax.persistence.jdbc.driver,
 * .url, .user and .password; by default an H2 database in memory per persistence unit. The
 * records are mapped by the registered mappers.
 */
public abstract class AbstractDTOService<DTO, ENTITY> implements IDTOService<DTO> {

	private static final Map<String, EntityManagerFactory> FACTORIES = new ConcurrentHashMap<>();

	private String persistenceId;

	public void setPersistenceId(String persistenceId) {
		this.persistenceId = persistenceId;
	}

	public abstract Class<ENTITY> getEntityClass();

	protected EntityManagerFactory getEntityManagerFactory() {
		return FACTORIES.computeIfAbsent(persistenceId, unit -> {
			Map<String, String> properties = new HashMap<>();
			properties.put("javax.persistence.jdbc.driver", System.getProperty("javax.persistence.jdbc.driver", "org.h2.Driver"));
			properties.put("javax.persistence.jdbc.url", System.getProperty("javax.persistence.jdbc.url", "jdbc:h2:mem:" + unit + ";DB_CLOSE_DELAY=-1"));
			properties.put("javax.persistence.jdbc.user", System.getProperty("javax.persistence.jdbc.user", "sa"));
			properties.put("javax.persistence.jdbc.password", System.getProperty("javax.persistence.jdbc.password", ""));
			return Persistence.createEntityManagerFactory(unit, properties);
		});
	}

	private IMapper<DTO, ENTITY> getMapper() {
		return MapperAccess.getInstance().getToDtoMapper(getDtoClass(), getEntityClass());
	}

	private <T> T inEntityManager(Function<EntityManager, T> work) {
		EntityManager em = getEntityManagerFactory().createEntityManager();
		try {
			return work.apply(em);
		} finally {
			em.close();
		}
	}

	@SuppressWarnings("unchecked")
	private static <DTO, ENTITY> DTO toDto(IMapper<DTO, ENTITY> mapper, ENTITY entity, MappingContext context) {
		DTO dto = (DTO) mapper.createDto();
		mapper.mapToDTO(dto, entity, context);
		return dto;
	}

	@Override
	public DTO get(Object id) {
		return inEntityManager(em -> {
			ENTITY entity = em.find(getEntityClass(), id);
			return entity == null ? null : toDto(getMapper(), entity, new MappingContext());
		});
	}

	@Override
	public DTO reload(DTO dto) {
		return get(getId(dto));
	}

	/** The records whose property path equals the filter's value; an enum value is matched by name. */
	@Override
	public Collection<DTO> find(Query query, Object ui, LockModeType lockModeType) {
		return inEntityManager(em -> {
			String jpql = "SELECT e FROM " + em.getMetamodel().entity(getEntityClass()).getName() + " e";
			LCompare filter = query == null ? null : query.getFilter();
			Object value = null;
			if (filter != null) {
				jpql += " WHERE e." + filter.getPropertyId() + " = :value";
				value = toEntityValue(em, filter.getPropertyId(), filter.getValue());
			}
			TypedQuery<ENTITY> typedQuery = em.createQuery(jpql, getEntityClass());
			if (filter != null) {
				typedQuery.setParameter("value", value);
			}
			IMapper<DTO, ENTITY> mapper = getMapper();
			MappingContext context = new MappingContext();
			List<DTO> result = new ArrayList<>();
			for (ENTITY entity : typedQuery.getResultList()) {
				result.add(toDto(mapper, entity, context));
			}
			return result;
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object toEntityValue(EntityManager em, String path, Object value) {
		Class<?> type = getEntityClass();
		for (String name : path.split("\\.")) {
			ManagedType<?> managedType = em.getMetamodel().managedType(type);
			type = managedType.getAttribute(name).getJavaType();
		}
		if (value instanceof Enum && type.isEnum() && value.getClass() != type) {
			return Enum.valueOf((Class<Enum>) type, ((Enum<?>) value).name());
		}
		return value;
	}

	/** Inserts a new record or merges a known one; the DTO then holds what the save computed. */
	@SuppressWarnings("unchecked")
	@Override
	public void update(DTO dto) {
		IMapper<DTO, ENTITY> mapper = getMapper();
		inEntityManager(em -> {
			MappingContext context = new MappingContext(em);
			context.makeCurrent();
			try {
				em.getTransaction().begin();
				ENTITY entity = em.find(getEntityClass(), getId(dto));
				if (entity == null) {
					entity = (ENTITY) mapper.createEntity();
				}
				mapper.mapToEntity(dto, entity, context);
				// the entities that the mapping made anew are stored with the record
				for (Object mapped : context.getRegisteredObjects()) {
					if (!em.contains(mapped)) {
						em.persist(mapped);
					}
				}
				em.getTransaction().commit();
				mapper.mapToDTO(dto, entity, new MappingContext());
				return null;
			} finally {
				context.unmakeCurrent();
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
			}
		});
	}

	@Override
	public void delete(DTO dto) {
		inEntityManager(em -> {
			em.getTransaction().begin();
			ENTITY entity = em.find(getEntityClass(), getId(dto));
			if (entity != null) {
				em.remove(entity);
			}
			em.getTransaction().commit();
			return null;
		});
	}
}
