/*
 * DTO for a named group of registers tied to a licence, holding customer and store numbers,
 * computer names and a check code as plain strings. It adds no references or collections to the
 * base class, so every property follows one pattern. Getters return the field and only log at
 * debug level after disposal. Setters throw once the object is disposed, store the value and fire
 * a property-change event named after the field.
 */
package net.pelnono.licence.base.dtos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;

import net.pelnono.licence.base.entities.RegisterGroup;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.eclipse.osbp.runtime.common.annotations.ReadOnly;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@IsDto
public class RegisterGroupDto extends BaseUUIDDto implements IDto, Serializable, PropertyChangeListener {
	private static Logger log = LoggerFactory.getLogger(RegisterGroupDto.class);
	/**
	 * Rank-0 domain key marked read-only, yet it still has a public setter that fires events like
	 * the others.
	 */
	@DomainKey(rank = 0)
	@ReadOnly
	private  String licenceDomKey;
	private  String groupName;
	private  String customerNumber;
	private  String storeNumber;
	private  String computerNames;
	private  String checkCode;

	/**
	 * Returns a one-element list holding this class's qualified name.
	 */
	public ArrayList<String> getSubtypes() {
		ArrayList<String> result = new ArrayList<>();
		result.add("net.pelnono.licence.base.dtos.RegisterGroupDto");
		return result;
	}

	/**
	 * Runs the base context setup; the override below adds nothing to it.
	 */
	public RegisterGroupDto() {
		super();
		installLazyCollections();
	}

	@Override
	protected void installLazyCollections() {
		super.installLazyCollections();
	}

	/**
	 * Throws a RuntimeException that includes the object's string form; every setter here calls it
	 * first.
	 */
	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	/**
	 * The early return keeps a second call from firing the base "disposed" event again.
	 */
	@Override
	@Dispose
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		super.dispose();
	}

	/**
	 * Overrides the base answer so that callers map this DTO to the group entity rather than the
	 * base entity.
	 */
	@Override
	public Class<?> getEntityClass() {
		return RegisterGroup.class;
	}

	/**
	 * Despite the read-only marker, this behaves like the other getters and never throws.
	 */
	public String getLicenceDomKey() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return licenceDomKey;
	}

	/**
	 * For example, changing the key from "A" to "B" fires licenceDomKey with old "A" and new "B";
	 * setting an equal "A" again fires nothing.
	 */
	public void setLicenceDomKey(String licenceDomKey) {
		checkDisposed();

		if (log.isTraceEnabled() && this.licenceDomKey != licenceDomKey) {
			log.trace("firePropertyChange(\"licenceDomKey\", {}, {}, {} ) to {} listeners", hashCode(),
					this.licenceDomKey, licenceDomKey, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String licenceDomKey1 = this.licenceDomKey;
		this.licenceDomKey = licenceDomKey;
		firePropertyChange("licenceDomKey", licenceDomKey1, licenceDomKey);

	}

	public String getGroupName() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return groupName;
	}

	public void setGroupName(String groupName) {
		checkDisposed();

		if (log.isTraceEnabled() && this.groupName != groupName) {
			log.trace("firePropertyChange(\"groupName\", {}, {}, {} ) to {} listeners", hashCode(), this.groupName,
					groupName, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String groupName1 = this.groupName;
		this.groupName = groupName;
		firePropertyChange("groupName", groupName1, groupName);

	}

	/**
	 * Held as a string, so leading zeros and non-digit characters are kept exactly as given.
	 */
	public String getCustomerNumber() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		checkDisposed();

		if (log.isTraceEnabled() && this.customerNumber != customerNumber) {
			log.trace("firePropertyChange(\"customerNumber\", {}, {}, {} ) to {} listeners", hashCode(),
					this.customerNumber, customerNumber, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String customerNumber1 = this.customerNumber;
		this.customerNumber = customerNumber;
		firePropertyChange("customerNumber", customerNumber1, customerNumber);

	}

	/**
	 * Same pattern as the customer number: the string is stored without parsing or checks.
	 */
	public String getStoreNumber() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return storeNumber;
	}

	public void setStoreNumber(String storeNumber) {
		checkDisposed();

		if (log.isTraceEnabled() && this.storeNumber != storeNumber) {
			log.trace("firePropertyChange(\"storeNumber\", {}, {}, {} ) to {} listeners", hashCode(), this.storeNumber,
					storeNumber, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String storeNumber1 = this.storeNumber;
		this.storeNumber = storeNumber;
		firePropertyChange("storeNumber", storeNumber1, storeNumber);

	}

	public String getComputerNames() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return computerNames;
	}

	/**
	 * The names are held in one string; nothing here splits or validates it.
	 */
	public void setComputerNames(String computerNames) {
		checkDisposed();

		if (log.isTraceEnabled() && this.computerNames != computerNames) {
			log.trace("firePropertyChange(\"computerNames\", {}, {}, {} ) to {} listeners", hashCode(),
					this.computerNames, computerNames, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String computerNames1 = this.computerNames;
		this.computerNames = computerNames;
		firePropertyChange("computerNames", computerNames1, computerNames);

	}

	public String getCheckCode() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return checkCode;
	}

	/**
	 * Stored as given, with no check or computation; null is accepted and reported as the new
	 * value.
	 */
	public void setCheckCode(String checkCode) {
		checkDisposed();

		if (log.isTraceEnabled() && this.checkCode != checkCode) {
			log.trace("firePropertyChange(\"checkCode\", {}, {}, {} ) to {} listeners", hashCode(), this.checkCode,
					checkCode, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String checkCode1 = this.checkCode;
		this.checkCode = checkCode;
		firePropertyChange("checkCode", checkCode1, checkCode);

	}

	/**
	 * Passes received events on to the base handler.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		event.getSource();
		super.propertyChange(event);
	}

}
