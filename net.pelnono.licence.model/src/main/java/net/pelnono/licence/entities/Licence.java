/*
 * Persistent licence record in table LICENCE, which adds six columns to the UUID-keyed, versioned
 * base entity. Every getter and setter first calls checkDisposed, so once dispose has set the base
 * class's flag, any access throws a RuntimeException. NAME carries a unique index, so two stored
 * licences cannot share a name.
 */
package net.pelnono.licence.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Index;
import javax.persistence.PreRemove;
import javax.persistence.Table;

import org.eclipse.osbp.dsl.common.datatypes.IEntity;
import org.eclipse.osbp.dsl.common.datatypes.PersistenceMode;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;

@Entity
@Table(name = "LICENCE", indexes = { @Index(name = "LICENCENAME_INDEX", unique = true, columnList = "NAME") })
public class Licence extends BaseUUID implements IEntity {

	 
	// Domain key of rank 0, and the only column covered by the unique LICENCENAME_INDEX.
	@DomainKey(rank =0)
	@Column(name = "NAME")
	private String name;


	 

	@Column(name = "DESCRIPTION")
	private String description;


	 

	@Column(name = "CUSTOMER_NUMBER")
	private String customerNumber;


	 

	// Integer rather than int, so a missing store number is kept as null instead of 0.
	@Column(name = "STORE_NUMBER")
	private Integer storeNumber;


	 

	@Column(name = "COMPUTER_NAMES")
	private String computerNames;


	 

	@Column(name = "CHECK_CODE")
	private String checkCode;


	
	// Licence needs its own copy of this check because BaseUUID.checkDisposed is private; it reads
	// the same flag through the inherited isDisposed.
	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this); //$NON-NLS-1$
		}
	}
	


	// The early return makes repeated calls no-ops; otherwise the base method sets the shared flag
	// that checkDisposed reads.
	@Dispose
	public void dispose() {
		if(isDisposed()) {
			return;
		}
		super.dispose();
	}
	public String getName(){
		checkDisposed();
		return name;
	}

	public void setName(String name){
		checkDisposed();
		this.name = name;
	}
	
	 
	
	
	public String getDescription(){
		checkDisposed();
		return description;
	}

	public void setDescription(String description){
		checkDisposed();
		this.description = description;
	}
	
	 
	
	
	public String getCustomerNumber(){
		checkDisposed();
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber){
		checkDisposed();
		this.customerNumber = customerNumber;
	}
	
	 
	
	
	public Integer getStoreNumber(){
		checkDisposed();
		return storeNumber;
	}

	public void setStoreNumber(Integer storeNumber){
		checkDisposed();
		this.storeNumber = storeNumber;
	}
	
	 
	
	
	public String getComputerNames(){
		checkDisposed();
		return computerNames;
	}

	public void setComputerNames(String computerNames){
		checkDisposed();
		this.computerNames = computerNames;
	}
	
	 
	
	
	public String getCheckCode(){
		checkDisposed();
		return checkCode;
	}

	public void setCheckCode(String checkCode){
		checkDisposed();
		this.checkCode = checkCode;
	}
	
	
	
	
	
	
	@PreRemove
	protected void preRemove() {
	}


	




	
	/* (non-Javadoc)
	 * @see org.eclipse.osbp.dsl.common.datatypes.IEntity#getSuperindexEntities()
	 */
	@Override
	public List<Class<? extends org.eclipse.osbp.dsl.common.datatypes.IEntity>> getSuperindexEntities() {
		// A fresh empty list on each call, so callers may change it without affecting the entity,
		// and Licence reports no superindex entities.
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
