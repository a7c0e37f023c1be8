/*
 * Holds a DTO's string id, given a random UUID when the object is built, and an int version, which
 * starts at 0. Each setter first refuses a disposed object, then stores the value and announces
 * old and new through propertyChangeSupport; dispose sets the flag once and announces that too.
 * Getters still answer after disposal and only log at debug level.
 */
package net.pelnono.licence.dtos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.UUID;

import net.pelnono.licence.entities.BaseUUID;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.Hidden;
import org.eclipse.osbp.runtime.common.annotations.Id;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.eclipse.osbp.runtime.common.annotations.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for DTOs keyed by a random UUID string, with the int version that this part's mappers copy.
 * Changes are broadcast through propertyChangeSupport. Once disposed, setters throw.
 */
@IsDto
public class BaseUUIDDto implements IDto, Serializable, PropertyChangeListener {
	private static Logger log = LoggerFactory.getLogger(BaseUUIDDto.class);
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	@Dispose
	private  boolean disposed;
	@Hidden
	protected Object entityDetached;
	@Id
	private  String id = UUID.randomUUID().toString();
	@Version
	private int version;

	public boolean isDisposed() {
		return disposed;
	}

	/**
	 * PropertyChangeSupport drops the event when old and new are equal and both non-null, so setId
	 * with an equal string notifies nobody; a null propertyChangeSupport silences every event.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public void initialize(Object entity) {
		this.entityDetached = entity;
	}

	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	@Dispose
	public void dispose() {
		// A second call returns here, so listeners see the "disposed" change from false to true at
		// most once.
		if (isDisposed()) {
			return;
		}
		Boolean oldDisposed = disposed;
		disposed = true;
		firePropertyChange("disposed", oldDisposed, true);
	}

	public Class<?> getEntityClass() {
		return BaseUUID.class;
	}

	public String getId() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return id;
	}

	public void setId(String id) {
		checkDisposed();

		if (log.isTraceEnabled() && this.id != id) {
			log.trace("firePropertyChange(\"id\", {}, {}, {} ) to {} listeners", hashCode(), this.id, id, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String id1 = this.id;
		this.id = id;
		firePropertyChange("id", id1, id);

	}

	public int getVersion() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return version;
	}

	public void setVersion(int version) {
		checkDisposed();
		// This runs after checkDisposed, so a disposed object throws even when the version would
		// not change; an equal value ends here with no trace and no event.
		if (this.version == version) {
			return;
		}

		if (log.isTraceEnabled()) {
			log.trace("firePropertyChange(\"version\", {}, {}, {} ) to {} listeners", hashCode(), this.version, version, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		int version1 = this.version;
		this.version = version;
		firePropertyChange("version", version1, version);

	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		event.getSource();
	}


}
