/*
 * Mapped superclass for the entities here. It gives each object a random UUID string as primary
 * key at construction, an optimistic-locking version column and an in-memory disposed flag that
 * blocks the accessors. equals compares exact class, id and version, while hashCode uses only the
 * id.
 */
package net.pelnono.licence.base.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.EntityListeners;
import javax.persistence.EntityManager;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PreRemove;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.eclipse.osbp.dsl.common.datatypes.IEntity;
import org.eclipse.osbp.dsl.common.datatypes.PersistenceMode;
import org.eclipse.osbp.jpa.services.listener.EntityInfoListener;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@MappedSuperclass
@EntityListeners({ EntityInfoListener.class })
public class BaseUUID implements IEntity {

	private static Logger log = LoggerFactory.getLogger(BaseUUID.class); 

	// Not persisted; once set to true, nothing here resets it.
	@Transient()
	@Dispose()
	private boolean disposed;

	@Dispose()
	public boolean isDisposed() {
		return this.disposed;
	}

	private void checkDisposed() {
		if (this.isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	@Dispose()
	public void dispose() {
		if (this.isDisposed()) {
			return;
		}
		this.disposed = true;
	}

	@Id()
	@Column(name="ID")
	private String id = UUID.randomUUID().toString();

	@Column(name="VERSION")
	@Version()
	private Integer version;

	public BaseUUID() {
		super();

	}

	/**
	 * Fetches the attribute: id from the entity.
	 */
	
	public String getId() {
		checkDisposed();
		return this.id;
	}
	
	

	/**
	 * Sets the attribute @{link id} to the entity.
	 */
	public void setId(final String _id) {
		checkDisposed();
		this.id = _id;
	}

	/**
	 * Fetches the attribute: version from the entity.
	 * Optimistic locking mechanism.
	 */
	
	public Integer getVersion() {
		checkDisposed();
		return this.version;
	}
	
	

	/**
	 * Sets the attribute @{link version} to the entity.
	 * Optimistic locking mechanism.
	 */
	public void setVersion(final Integer _version) {
		checkDisposed();
		this.version = _version;
	}

	// Requires the exact same class, not a subclass. Example: two objects with the same id but
	// versions 1 and 2 compare unequal.
	public boolean equalVersions(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BaseUUID other = (BaseUUID) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		// Objects.equals treats two null versions as equal, so two unsaved copies with one id
		// compare equal.
		if (!Objects.equals(other.version, version))
			return false;
		return true;
	}


	@Override
	public boolean equals(Object obj) {
		return this.equalVersions(obj);
	}
		

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Version is left out, so equal objects always share a hash. Changing the id with setId
		// while the object is in a hash-based collection breaks lookup.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	
	
	
	// Empty default; ApplicationLicence overrides it to detach its components.
	@PreRemove
	protected void preRemove() {
		
	}
	
	public List<Class<? extends IEntity>> getSuperindexEntities() {
		List<Class<? extends IEntity>> superindexes = new ArrayList<Class<? extends IEntity>>();
	    return superindexes;
	}

	public void updateSuperindexes(EntityManager entityManager, PersistenceMode persistenceMode) { 
		  
	}

}
