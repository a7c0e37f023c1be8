package net.pelnono.licence.entities;

import java.util.ArrayList;
import java.util.List;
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

/**
 * A convenient base class for entities having a String ID produced with UUID and a version.
 */
@MappedSuperclass
@EntityListeners(EntityInfoListener.class)
public class BaseUUID implements IEntity {

	
	/**
	 * The flag is transient, so it is never stored. An entity loaded again starts out not
	 * disposed.
	 */
	@Transient
	@Dispose
	private boolean disposed;
	


	@Dispose
	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * Every getter and setter calls this, so a disposed entity throws on any property access. The
	 * message calls hashCode, which reads id directly and does not recurse.
	 */
	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this); //$NON-NLS-1$
		}
	}


	/**
	 * Calling this again has no effect. Nothing resets the flag.
	 */
	@Dispose
	public void dispose() {
		if(isDisposed()) {
			return;
		}
		this.disposed = true;
	}
	/**
	 * Each instance gets a random UUID when it is constructed, so new entities have distinct ids
	 * before they are persisted. setId can still replace it, including with null.
	 */
	@Id
	@Column(name = "ID")
	private String id = UUID.randomUUID().toString();
	
	

	/**
	 * The version of the entity.
	 */
	@Version
	@Column(name = "VERSION")
	private int version	;
		
	

	/**
	 * Returns the id of the entity.
	 *
	 * @return the id
	 */
	public String getId(){
		checkDisposed();
		return id;
	}

	/**
	 * Sets the id of the entity.
	 *
	 * @param id the id
	 */
	public void setId(String id){
		checkDisposed();
		this.id = id;
	}
	
	
	/**
	 * Returns the version of the entity.
	 *
	 * @return the version
	 */
	public int getVersion(){
		checkDisposed();
		return version;		
	}

	/**
	 * Sets the version of the entity.
	 *
	 * @param version the version
	 */
	public void setVersion(int version){
		checkDisposed();
		this.version = version;
	}

	/**
	 * use this method instead of equals method if you need to check state equality and not identity equality.
	 * @param obj the other object
	 * @return <code>true</code> if the objects have the same id and version and <code>false</code> otherwise.
	 *
	 */
	public boolean equalVersions( Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BaseUUID other = (BaseUUID) obj;
		// Two null ids count as equal, unlike BaseID, where unsaved ids of 0 never match.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (other.version != version)
			return false;
		return true;
	}

	/**
	 * Equality includes the version, so two copies with the same id but different versions are not
	 * equal.
	 */
	@Override
	public boolean equals( Object obj) {
		return equalVersions( obj);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Only the id is hashed, and a null id gives 31. The version is left out, so equal objects
		// always share a hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@PreRemove
	protected void preRemove() {
	}


	


	/* (non-Javadoc)
	 * @see org.eclipse.osbp.dsl.common.datatypes.IEntity#getSuperindexEntities()
	 */
	@Override
	public List<Class<? extends org.eclipse.osbp.dsl.common.datatypes.IEntity>> getSuperindexEntities() {
		List<Class<? extends org.eclipse.osbp.dsl.common.datatypes.IEntity>> superindexes 
				= new ArrayList<Class<? extends org.eclipse.osbp.dsl.common.datatypes.IEntity>>();
		
		
		
		
		return superindexes;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.osbp.dsl.common.datatypes.IEntity#updateSuperindexes(javax.persistence.EntityManager, org.eclipse.osbp.dsl.common.datatypes.PersistenceMode)
	 */
	@Override
	public void updateSuperindexes(EntityManager entityManager, PersistenceMode persistenceMode) {

		
		
		
	}

	
}
