/*
 * Holds one licence's fields. Each setter checks disposal, logs at trace level when that is on,
 * stores the new value and fires a property change with the old and new values through the
 * inherited firePropertyChange. On a disposed instance the getters log at debug and still return
 * the stored value, while the setters throw. The component list is created lazily as an
 * OppositeDtoList that links each component back to this licence through internalSetLicence.
 */
package net.pelnono.licence.base.dtos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.pelnono.licence.base.entities.ApplicationLicence;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.dsl.dto.lib.OppositeDtoList;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;
import org.eclipse.osbp.runtime.common.annotations.DomainReference;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.eclipse.osbp.runtime.common.annotations.Properties;
import org.eclipse.osbp.runtime.common.annotations.Property;
import org.eclipse.osbp.runtime.common.annotations.ReadOnly;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licence DTO keyed by licenceDomKey, which the entity builds on save. components is the opposite
 * side of LicencedComponentDto.licence.
 */
@IsDto
public class ApplicationLicenceDto extends BaseUUIDDto implements IDto, Serializable, PropertyChangeListener {
	private static Logger log = LoggerFactory.getLogger(ApplicationLicenceDto.class);
	@DomainKey(rank = 0)
	@ReadOnly
	private  String licenceDomKey;
	private  String description;
	private  String customerNumber;
	private  String computerName;
	@Properties(properties = {@Property(key = "Date", value = "Day")})
	private  Date validUntil;
	private  String softwareVersion;
	@DomainReference
	private  List<LicencedComponentDto> components;
	private  String licenceString;
	private  String checkCode;
	private  String licenceRecipientEmail;

	/**
	 * A private copy of the disposal check for this class's setters; it throws RuntimeException
	 * once isDisposed reports true.
	 */
	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	@Override
	@Dispose
	public void dispose() {
		// super.dispose is reached only while isDisposed still reports false, so repeated calls
		// return here.
		if (isDisposed()) {
			return;
		}
		super.dispose();
	}

	@Override
	public Class<?> getEntityClass() {
		// Pairs this DTO with the ApplicationLicence entity instead of the base class's entity.
		return ApplicationLicence.class;
	}

	public String getLicenceDomKey() {
		// Reading a disposed DTO is only logged; the value is returned anyway.
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return licenceDomKey;
	}

	public void setLicenceDomKey(String licenceDomKey) {
		checkDisposed();

		// != compares references, so it only decides whether to log: two equal strings held in
		// distinct objects are still traced, and this check never changes whether the event is
		// fired.
		if (log.isTraceEnabled() && this.licenceDomKey != licenceDomKey) {
			log.trace("firePropertyChange(\"licenceDomKey\", {}, {}, {} ) to {} listeners", hashCode(), this.licenceDomKey,
					licenceDomKey, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		// The old value is saved before the assignment so that the event can report both values.
		String licenceDomKey1 = this.licenceDomKey;
		this.licenceDomKey = licenceDomKey;
		firePropertyChange("licenceDomKey", licenceDomKey1, licenceDomKey);

	}

	public String getDescription() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return description;
	}

	public void setDescription(String description) {
		checkDisposed();

		if (log.isTraceEnabled() && this.description != description) {
			log.trace("firePropertyChange(\"description\", {}, {}, {} ) to {} listeners", hashCode(), this.description,
					description, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String description1 = this.description;
		this.description = description;
		firePropertyChange("description", description1, description);

	}

	public String getCustomerNumber() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		checkDisposed();

		if (log.isTraceEnabled() && this.customerNumber != customerNumber) {
			log.trace("firePropertyChange(\"customerNumber\", {}, {}, {} ) to {} listeners", hashCode(), this.customerNumber,
					customerNumber, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String customerNumber1 = this.customerNumber;
		this.customerNumber = customerNumber;
		firePropertyChange("customerNumber", customerNumber1, customerNumber);

	}

	public String getComputerName() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return computerName;
	}

	public void setComputerName(String computerName) {
		checkDisposed();

		if (log.isTraceEnabled() && this.computerName != computerName) {
			log.trace("firePropertyChange(\"computerName\", {}, {}, {} ) to {} listeners", hashCode(), this.computerName,
					computerName, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String computerName1 = this.computerName;
		this.computerName = computerName;
		firePropertyChange("computerName", computerName1, computerName);

	}

	public Date getValidUntil() {
		// Returns the stored Date object itself, not a copy.
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return validUntil;
	}

	/**
	 * The given Date is stored as it is, so a caller that later changes that Date object changes
	 * this DTO without any property change event.
	 */
	public void setValidUntil(Date validUntil) {
		checkDisposed();

		if (log.isTraceEnabled() && this.validUntil != validUntil) {
			log.trace("firePropertyChange(\"validUntil\", {}, {}, {} ) to {} listeners", hashCode(), this.validUntil,
					validUntil, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		Date validUntil1 = this.validUntil;
		this.validUntil = validUntil;
		firePropertyChange("validUntil", validUntil1, validUntil);

	}

	public String getSoftwareVersion() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		checkDisposed();

		if (log.isTraceEnabled() && this.softwareVersion != softwareVersion) {
			log.trace("firePropertyChange(\"softwareVersion\", {}, {}, {} ) to {} listeners", hashCode(), this.softwareVersion,
					softwareVersion, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String softwareVersion1 = this.softwareVersion;
		this.softwareVersion = softwareVersion;
		firePropertyChange("softwareVersion", softwareVersion1, softwareVersion);

	}

	/**
	 * Read-only view of the components. They are loaded through the LicencedComponentDto service
	 * when first read, once this licence is stored.
	 */
	public List<LicencedComponentDto> getComponents() {
		// The wrapper is a live view: changes made later through the internal methods show up in
		// it, while add or remove called on it throws UnsupportedOperationException.
		return Collections.unmodifiableList(internalGetComponents());
	}

	/**
	 * The list itself, for the mapper and the opposite side. Changes made here are not fired as
	 * property changes.
	 */
	public List<LicencedComponentDto> internalGetComponents() {
		if (components == null) {
			// The bound reference this::getId is evaluated each time the list asks for it, not
			// captured now, so a later setId changes the value that the list matches against
			// "licence.id"; the lambda points each component's licence back at this instance
			// through internalSetLicence.
			components = new OppositeDtoList<>(LicencedComponentDto.class, "licence.id", this::getId, this::isPersisted,
					component -> component.internalSetLicence(this));
		}
		return components;
	}

	/**
	 * Called from LicencedComponentDto.setLicence. Null is ignored.
	 */
	public void internalAddToComponents(LicencedComponentDto licencedComponentDto) {
		if (licencedComponentDto == null) {
			return;
		}
		// Adds straight to the internal list, so no property change event is fired for the list.
		internalGetComponents().add(licencedComponentDto);
	}

	/**
	 * Unlike the add method, a null argument is not filtered here; the list is created first if it
	 * does not exist yet.
	 */
	public void internalRemoveFromComponents(LicencedComponentDto licencedComponentDto) {
		internalGetComponents().remove(licencedComponentDto);
	}

	public String getLicenceString() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return licenceString;
	}

	public void setLicenceString(String licenceString) {
		checkDisposed();

		if (log.isTraceEnabled() && this.licenceString != licenceString) {
			log.trace("firePropertyChange(\"licenceString\", {}, {}, {} ) to {} listeners", hashCode(), this.licenceString,
					licenceString, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String licenceString1 = this.licenceString;
		// Same order as the other setters: remember the old value, assign the new one, then fire
		// the change.
		this.licenceString = licenceString;
		firePropertyChange("licenceString", licenceString1, licenceString);

	}

	public String getCheckCode() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		checkDisposed();

		if (log.isTraceEnabled() && this.checkCode != checkCode) {
			log.trace("firePropertyChange(\"checkCode\", {}, {}, {} ) to {} listeners", hashCode(), this.checkCode,
					checkCode, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		// The value is stored exactly as given; this DTO does not compute or compare it with
		// anything.
		String checkCode1 = this.checkCode;
		this.checkCode = checkCode;
		firePropertyChange("checkCode", checkCode1, checkCode);

	}

	public String getLicenceRecipientEmail() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return licenceRecipientEmail;
	}

	public void setLicenceRecipientEmail(String licenceRecipientEmail) {
		checkDisposed();

		if (log.isTraceEnabled() && this.licenceRecipientEmail != licenceRecipientEmail) {
			log.trace("firePropertyChange(\"licenceRecipientEmail\", {}, {}, {} ) to {} listeners", hashCode(), this.licenceRecipientEmail,
					licenceRecipientEmail, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String licenceRecipientEmail1 = this.licenceRecipientEmail;
		this.licenceRecipientEmail = licenceRecipientEmail;
		firePropertyChange("licenceRecipientEmail", licenceRecipientEmail1, licenceRecipientEmail);

	}

	/**
	 * The event is passed on unchanged to the base class implementation.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		event.getSource();
		super.propertyChange(event);
	}

}
