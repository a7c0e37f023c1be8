/*
 * Carries one licence of the older model. Each setter checks disposal, logs at trace level when
 * that is on, assigns, and fires the old and new values through BaseUUIDDto.firePropertyChange,
 * which forwards them to PropertyChangeSupport. Getters never throw: on a disposed instance they
 * log at debug and return the stored value. The id and version come from BaseUUIDDto, where the id
 * is a random UUID from construction on.
 */
package net.pelnono.licence.dtos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import net.pelnono.licence.entities.Licence;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Licence DTO of the older model, keyed by name. Setters throw once the instance is disposed.
 */
@IsDto
public class LicenceDto extends BaseUUIDDto implements IDto, Serializable, PropertyChangeListener {
	private static Logger log = LoggerFactory.getLogger(LicenceDto.class);
	@DomainKey(rank = 0)
	private  String name;
	private  String description;
	private  String customerNumber;
	private  Integer storeNumber;
	private  String computerNames;
	private  String checkCode;

	/**
	 * BaseUUIDDto's check is private, so this class keeps its own copy for its setters.
	 */
	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	@Override
	@Dispose
	public void dispose() {
		// BaseUUIDDto.dispose has the same guard, sets the flag and fires "disposed" from false to
		// true, so only the first call notifies listeners.
		if (isDisposed()) {
			return;
		}
		super.dispose();
	}

	@Override
	public Class<?> getEntityClass() {
		// Pairs this DTO with the Licence entity instead of BaseUUID.
		return Licence.class;
	}

	public String getName() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return name;
	}

	public void setName(String name) {
		checkDisposed();

		if (log.isTraceEnabled() && this.name != name) {
			log.trace("firePropertyChange(\"name\", {}, {}, {} ) to {} listeners", hashCode(), this.name,
					name, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String name1 = this.name;
		this.name = name;
		// PropertyChangeSupport drops the event when old and new are equal and both non-null, so
		// renaming "A" to "A" notifies nobody, while null to null is still fired.
		firePropertyChange("name", name1, name);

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

	public Integer getStoreNumber() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return storeNumber;
	}

	/**
	 * Integer != compares references: setting 12 twice uses the same cached boxed object and logs
	 * nothing, but 1000 set twice boxes two distinct objects and is traced, although equals then
	 * stops the event itself.
	 */
	public void setStoreNumber(Integer storeNumber) {
		checkDisposed();

		if (log.isTraceEnabled() && this.storeNumber != storeNumber) {
			log.trace("firePropertyChange(\"storeNumber\", {}, {}, {} ) to {} listeners", hashCode(), this.storeNumber,
					storeNumber, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		Integer storeNumber1 = this.storeNumber;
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
	 * The names are kept as a single string such as "PC1,PC2"; no splitting happens here.
	 */
	public void setComputerNames(String computerNames) {
		checkDisposed();

		if (log.isTraceEnabled() && this.computerNames != computerNames) {
			log.trace("firePropertyChange(\"computerNames\", {}, {}, {} ) to {} listeners", hashCode(), this.computerNames,
					computerNames, propertyChangeSupport.getPropertyChangeListeners().length);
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

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		event.getSource();
		// BaseUUIDDto.propertyChange only reads the event's source and changes no state.
		super.propertyChange(event);
	}

}
