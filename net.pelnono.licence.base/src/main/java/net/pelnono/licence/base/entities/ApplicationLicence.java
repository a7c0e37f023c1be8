/*
 * JPA entity for one licence record in table APPLICATION_LICENCE. It holds customer, computer,
 * software version, expiry date and the licence text fields. Before each insert and update, the
 * lifecycle hooks call pp(), which rebuilds the read-only domain key from four of those fields; a
 * unique index guards that key. The components relation is owned by LicencedComponent.licence.
 * addToComponents and removeFromComponents only call setLicence on the element, and setLicence
 * calls back into internalAddToComponents and internalRemoveFromComponents to keep this in-memory
 * list in step. Getters and setters throw once dispose has run.
 */
package net.pelnono.licence.base.entities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.PostPersist;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.Valid;

import org.eclipse.osbp.core.api.persistence.IPersistenceService;
import org.eclipse.osbp.dsl.common.datatypes.IEntity;
import org.eclipse.osbp.dsl.common.datatypes.PersistenceMode;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;
import org.eclipse.osbp.runtime.common.annotations.Properties;
import org.eclipse.osbp.runtime.common.annotations.Property;
import org.eclipse.osbp.runtime.common.annotations.ReadOnly;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name="APPLICATION_LICENCE", indexes={ @Index(name="APPLICATION_LICENCECUSTOMER_IX" , columnList="CUSTOMER_NUMBER"), @Index(name="PPLCTON_LCNCLCNC_DOM_KY_NDX" , columnList="LICENCE_DOM_KEY" , unique=true) })
public class ApplicationLicence extends BaseUUID implements IEntity {

	// Used only by the lifecycle hooks, which log an exception before rethrowing it.
	private static Logger log = LoggerFactory.getLogger(ApplicationLicence.class); 

	private transient static IPersistenceService persistenceService;
	
	public static String getPersistenceUnit(){
		return "licenceData";
	}
	
	public static String GetMultiTenantPropertyID(){
		return "";
	}
	
	
	// BaseUUID's check is private, so this class keeps its own copy; it throws after dispose has
	// set the flag.
	private void checkDisposed() {
		if (this.isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}
	
	// A second call returns early; the first call lets BaseUUID set the disposed flag.
	@Dispose
	@Override
	public void dispose() {
		if (this.isDisposed()) {
			return;
		}
		super.dispose();
	}
	// pp() overwrites this field on every persist and update, so a value passed to
	// setLicenceDomKey is replaced at flush. The unique index means two licences with the same
	// customer, computer, version and expiry date cannot both be stored.
	@ReadOnly
	@DomainKey(rank = 0)
	@Column(name="LICENCE_DOM_KEY")
	 private String licenceDomKey;

	@Column(name="DESCRIPTION")
	 private String description;

	@Column(name="CUSTOMER_NUMBER")
	 private String customerNumber;

	@Column(name="COMPUTER_NAME")
	 private String computerName;

	// Stored as a date only. pp() formats it as yyyy-MM-dd, and a null value makes pp() throw,
	// which aborts the persist or update.
	@Column(name="VALID_UNTIL")
	@Temporal( TemporalType.DATE )
	@Properties(properties = {@Property(key = "Date", value = "Day")})
	@Valid()	private Date validUntil;

	@Column(name="SOFTWARE_VERSION")
	 private String softwareVersion;

	// Inverse side of the relation (mappedBy "licence"), so the LICENCE_ID column written from
	// LicencedComponent decides what is stored; this list only mirrors it in memory.
	@JoinColumn(name="COMPONENTS_ID")
	@OneToMany(targetEntity=LicencedComponent.class, mappedBy="licence" )	private List<LicencedComponent> components;

	@Column(name="LICENCE_STRING")
	 private String licenceString;

	@Column(name="CHECK_CODE")
	 private String checkCode;

	@Column(name="LICENCE_RECIPIENT_EMAIL")
	 private String licenceRecipientEmail;

	public ApplicationLicence() {
		super();

	}

	/**
	 * Fetches the attribute: licenceDomKey from the entity.
	 */
	
	public String getLicenceDomKey() {
		checkDisposed();
		return this.licenceDomKey;
	}
	
	

	/**
	 * Sets the attribute @{link licenceDomKey} to the entity.
	 */
	public void setLicenceDomKey(final String _licenceDomKey) {
		checkDisposed();
		this.licenceDomKey = _licenceDomKey;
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
	 * Fetches the attribute: customerNumber from the entity.
	 */
	
	public String getCustomerNumber() {
		checkDisposed();
		return this.customerNumber;
	}
	
	

	/**
	 * Sets the attribute @{link customerNumber} to the entity.
	 */
	public void setCustomerNumber(final String _customerNumber) {
		checkDisposed();
		this.customerNumber = _customerNumber;
	}

	/**
	 * Fetches the attribute: computerName from the entity.
	 */
	
	public String getComputerName() {
		checkDisposed();
		return this.computerName;
	}
	
	

	/**
	 * Sets the attribute @{link computerName} to the entity.
	 */
	public void setComputerName(final String _computerName) {
		checkDisposed();
		this.computerName = _computerName;
	}

	/**
	 * Fetches the attribute: validUntil from the entity.
	 */
	
	public Date getValidUntil() {
		checkDisposed();
		return this.validUntil;
	}
	
	

	/**
	 * Sets the attribute @{link validUntil} to the entity.
	 */
	public void setValidUntil(final Date _validUntil) {
		checkDisposed();
		this.validUntil = _validUntil;
	}

	/**
	 * Fetches the attribute: softwareVersion from the entity.
	 */
	
	public String getSoftwareVersion() {
		checkDisposed();
		return this.softwareVersion;
	}
	
	

	/**
	 * Sets the attribute @{link softwareVersion} to the entity.
	 */
	public void setSoftwareVersion(final String _softwareVersion) {
		checkDisposed();
		this.softwareVersion = _softwareVersion;
	}

	// Read-only view; changes must go through addToComponents and removeFromComponents so the
	// owning side is updated.
	public List<LicencedComponent> getComponents() {
		checkDisposed();
		return Collections.unmodifiableList(this.internalGetComponents());
	}
	
	public void setComponents(final List<LicencedComponent> componentsList) {
		// Iterates over a copy, because each removal reaches internalRemoveFromComponents and
		// shrinks the live list. A null componentsList throws at the second loop after the old
		// components are already detached.
		for(final LicencedComponent element : new ArrayList<>(this.internalGetComponents())) {
				this.removeFromComponents(element);
		}
		for(final LicencedComponent element : componentsList) {
				this.addToComponents(element);
		}
	}	
	
	// Creates the list lazily so callers never get null. Unlike the public accessors, it skips the
	// disposed check.
	public List<LicencedComponent> internalGetComponents(){
		if (this.components == null) {
			this.components = new ArrayList<>();
		}
		return this.components;	
	}
	
	public void addToComponents(final LicencedComponent element) {
		checkDisposed();
		// setLicence first detaches the element from any previous licence, then calls
		// internalAddToComponents on this one. A null element throws here.
		element.setLicence(this);
	}
	
	public void removeFromComponents(final LicencedComponent element) {
		checkDisposed();
		// set the owning side to null
		element.setLicence(null);
	}
	
	// Null is ignored. Duplicates are not filtered here; setLicence avoids them by removing the
	// element from its old licence first, even when the old and new licence are the same.
	public void internalAddToComponents(final LicencedComponent element) {
		if (element == null) {
			return;
		}
		this.internalGetComponents().add(element);
	}
	
	public void internalRemoveFromComponents(final LicencedComponent element) {
		// Removes the first element equal by BaseUUID.equals, which compares both id and version.
		this.internalGetComponents().remove(element);
	}
		
	

	/**
	 * Fetches the attribute: licenceString from the entity.
	 */
	
	public String getLicenceString() {
		checkDisposed();
		return this.licenceString;
	}
	
	

	/**
	 * Sets the attribute @{link licenceString} to the entity.
	 */
	public void setLicenceString(final String _licenceString) {
		checkDisposed();
		this.licenceString = _licenceString;
	}

	/**
	 * Fetches the attribute: checkCode from the entity.
	 */
	
	public String getCheckCode() {
		checkDisposed();
		return this.checkCode;
	}
	
	

	/**
	 * Sets the attribute @{link checkCode} to the entity.
	 */
	public void setCheckCode(final String _checkCode) {
		checkDisposed();
		this.checkCode = _checkCode;
	}

	/**
	 * Fetches the attribute: licenceRecipientEmail from the entity.
	 */
	
	public String getLicenceRecipientEmail() {
		checkDisposed();
		return this.licenceRecipientEmail;
	}
	
	

	/**
	 * Sets the attribute @{link licenceRecipientEmail} to the entity.
	 */
	public void setLicenceRecipientEmail(final String _licenceRecipientEmail) {
		checkDisposed();
		this.licenceRecipientEmail = _licenceRecipientEmail;
	}

	/**
	 * Builds the domain key from customer number, computer name, software version and expiry date.
	 */
	public void pp() {
		// Example: customer "C1", computer "PC" and version "2" give "C1-PC - 2 - " followed by
		// the date as yyyy-MM-dd. The first separator has no spaces, and a null string field
		// appears as "null". The date uses the default time zone.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
		String formattedDate = formatter.format(this.validUntil);  
		String domainKey = this.customerNumber+"-"+this.computerName+" - "+this.softwareVersion+" - "+formattedDate;
		this.licenceDomKey = domainKey; 
	}

	
	/**
	 * Detaches all components before removal.
	 */
	@PreRemove
	protected void preRemove() {
		try {
					// Detaches every component before delete so none keeps a reference to this
					// licence. The copy is needed because each removal shrinks the live list.
					// Overrides the empty hook in BaseUUID.
					for(LicencedComponent litem : new ArrayList<>(this.internalGetComponents())) {
		           this.removeFromComponents(litem);
		           					}
			return;
		} catch (Exception e) {
			// Logging and rethrowing lets the provider abort the removal.
			log.error("exception in preRemove: ", e);
			throw e;
		}
	}
	
	
	// This entity has no superindexes; a new empty list is returned on each call, and the related
	// methods do nothing.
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
	
	@PrePersist
	protected void prePersistHook() {
		try {
			// Computes the domain key before insert so the unique index sees its final value.
			this.pp();
			return;
		} catch (Exception e) {
			log.error("exception in prePersistHook: ", e);
			throw e;
		}
	}

	/**
	 * Modify.<br>
	 */
	@PreUpdate
	protected void preUpdateHook() {
		try {
			// Recomputes the key before each update, so edits to customer, computer, version or
			// expiry date show up in it.
			this.pp();
			return;
		} catch (Exception e) {
			log.error("exception in preUpdateHook: ", e);
			throw e;
		}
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
