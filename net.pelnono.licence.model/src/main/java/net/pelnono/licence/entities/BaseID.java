package net.pelnono.licence.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EntityListeners;
import javax.persistence.EntityManager;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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
 * A convenient base class for entities having a Integer ID and a version.
 */
@MappedSuperclass
@EntityListeners(EntityInfoListener.class)
public class BaseID implements IEntity {

	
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
	 * Every getter and setter calls this, so a disposed entity throws on any property access.
	 * Building the message is safe because hashCode reads the id field directly.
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
	 * With IDENTITY, the database assigns the id on insert. Until then the id is 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)	
	@Column(name = "ID")
	private int id	;
		
	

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
	public int getId(){
		checkDisposed();
		return id;
	}

	/**
	 * Sets the id of the entity.
	 *
	 * @param id the id
	 */
	public void setId(int id){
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
		BaseID other = (BaseID) obj;
		// Unsaved entities are never equal unless they are the same instance. For example, two new
		// objects with id 0 compare false.
		if (id != other.id || id == 0 && other.id == 0)
			return false;
		if (other.version != version)
			return false;
		return true;
	}

	/**
	 * Equality includes the version, so an entity stops equalling an older copy once its version
	 * increases.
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
		// Only the id is hashed, e.g. id 5 gives 31 + 5 = 36. The hash changes from 31 when the
		// database assigns the id.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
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
