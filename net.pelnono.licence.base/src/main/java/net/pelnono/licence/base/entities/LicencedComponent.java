package net.pelnono.licence.base.entities;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PostPersist;
import javax.persistence.PostUpdate;
import javax.persistence.PreRemove;
import javax.persistence.Table;

import org.eclipse.osbp.core.api.persistence.IPersistenceService;
import org.eclipse.osbp.dsl.common.datatypes.IEntity;
import org.eclipse.osbp.dsl.common.datatypes.PersistenceMode;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;
import org.eclipse.persistence.annotations.ConversionValue;
import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.ObjectTypeConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * COMPONENT alone is unique, so each component value can occur in only one row across all
 * licences, not just once per licence.
 */
@Entity
@Table(name="LICENCED_COMPONENT", indexes={ @Index(name="LICENCED_COMPONENTNAME_INDEX" , columnList="LICENCE_ID, COMPONENT" , unique=true), @Index(name="LICNCD_COMPONNTCOMPONNT_INDX" , columnList="COMPONENT" , unique=true) })
public class LicencedComponent extends BaseUUID implements IEntity {

	private static Logger log = LoggerFactory.getLogger(LicencedComponent.class); 

	private transient static IPersistenceService persistenceService;
	
	public static String getPersistenceUnit(){
		return "licenceData";
	}
	
	public static String GetMultiTenantPropertyID(){
		return "";
	}
	
	
	private void checkDisposed() {
		if (this.isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}
	
	@Dispose
	@Override
	public void dispose() {
		if (this.isDisposed()) {
			return;
		}
		super.dispose();
	}
	// Owning side of the relation; LICENCE_ID is written from this field. Loaded lazily.
	@ManyToOne(fetch=FetchType.LAZY)
	@JoinColumn(name="LICENCE_ID")   	private ApplicationLicence licence;

	// Stored as the constant's name. A new LicencableComponent constant needs a ConversionValue
	// here, and renaming one leaves existing rows without a match.
	@DomainKey(rank = 0)
	@ObjectTypeConverter(name = "componentConverter", objectType = LicencableComponent.class, dataType = String.class, conversionValues = 
									{ @ConversionValue(objectValue = "DHLShipment", dataValue = "DHLShipment"),
									 @ConversionValue(objectValue = "GLSShipment", dataValue = "GLSShipment"),
									 @ConversionValue(objectValue = "EuronicsWebservice", dataValue = "EuronicsWebservice"),
									 @ConversionValue(objectValue = "XRechnung", dataValue = "XRechnung") })
	
	@Column(name="COMPONENT")
	@Convert("componentConverter")
	 private LicencableComponent component;

	@Column(name="DESCRIPTION")
	 private String description;

	@Column(name="NUMBER_OF_USERS")
	 private Integer numberOfUsers;

	public LicencedComponent() {
		super();

	}

	/**
	 * Fetches the attribute: licence from the entity.
	 */
	
	public ApplicationLicence getLicence() {
		checkDisposed();
		return this.licence;
	}
	
	

	/**
	 * Sets the attribute @{link licence} to the entity.
	 */
	public void setLicence(final ApplicationLicence _licence) {
		// Leaves the old licence's list before switching, then joins the new one, keeping both
		// sides in step. Passing the current licence removes and re-adds this entry, so no
		// duplicate results. Null only detaches.
		checkDisposed();
		if(this.licence != null) {
			this.licence.internalRemoveFromComponents(this);
		}
		this.internalSetLicence(_licence);
		if(this.licence != null) {   		
			this.licence.internalAddToComponents(this);
		}
	
	}
	
	/**
	 * Sets the attribute @{link licence} to the entity.
	 * This method is for internal purposes and does not update any settings for the other
	 * side of a relation. If you want this you should use the @link setLicence method instead.
	 */
	public void internalSetLicence(final ApplicationLicence _licence) {
		// No disposal check and no update of the licence's list. Callers must keep
		// ApplicationLicence.components in step themselves.
		this.licence = _licence;
	}

	/**
	 * Fetches the attribute: component from the entity.
	 */
	
	public LicencableComponent getComponent() {
		checkDisposed();
		return this.component;
	}
	
	

	/**
	 * Sets the attribute @{link component} to the entity.
	 */
	public void setComponent(final LicencableComponent _component) {
		checkDisposed();
		this.component = _component;
	}

	/**
	 * Fetches the attribute: description from the entity.
	 */
	
	public String getDescription() {
		checkDisposed();
		return this.description;
	}
	
	

	/**
	 * Sets the attribute @{link description} to the entity.
	 */
	public void setDescription(final String _description) {
		checkDisposed();
		this.description = _description;
	}

	/**
	 * Fetches the attribute: numberOfUsers from the entity.
	 */
	
	public Integer getNumberOfUsers() {
		checkDisposed();
		return this.numberOfUsers;
	}
	
	

	/**
	 * Sets the attribute @{link numberOfUsers} to the entity.
	 */
	public void setNumberOfUsers(final Integer _numberOfUsers) {
		checkDisposed();
		this.numberOfUsers = _numberOfUsers;
	}

	
	@PreRemove
	protected void preRemove() {
		
	}
	
	
	public List<Class<? extends IEntity>> getSuperindexEntities() {
	    List<Class<? extends IEntity>> superindexes = new ArrayList<Class<? extends IEntity>>();
	    return superindexes;
	}

    public void updateSuperindexes(EntityManager entityManager, PersistenceMode persistenceMode) { 
		  
	}

	public static boolean needsFullySuperindexRebuild() {
	    return false;
	}
	
	public static void fullyRebuildSuperindexes(EntityManager entityManager) { 
		   
	}
	

	/**
	 * OnSave.<br>
	 */

	@PostPersist
	protected void postPersistHook() {
		
	}


	/**
	 * OnModify.<br>
	 */

	@PostUpdate
	protected void postUpdateHook() {
		
	}
}
