/*
 * Base data-transfer object that gives each subclass a random UUID string id, a version number,
 * dirty and disposed flags, and bean property-change notification. Each setter checks the disposed
 * flag, stores the value, then fires a change event through the shared PropertyChangeSupport so
 * that registered listeners see the old and new values. The mapping context is captured at
 * construction and read back through getMappingContext by subclasses that resolve references
 * lazily. initialize records the entity this object was mapped from, and that also decides
 * isPersisted.
 */
package net.pelnono.licence.base.dtos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

import net.pelnono.licence.base.entities.BaseUUID;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.annotations.Dirty;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.Hidden;
import org.eclipse.osbp.runtime.common.annotations.Id;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.eclipse.osbp.runtime.common.annotations.Version;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@IsDto
public class BaseUUIDDto implements IDto, Serializable, PropertyChangeListener {
	private static Logger log = LoggerFactory.getLogger(BaseUUIDDto.class);
	/**
	 * Shared with subclasses, whose setters fire through firePropertyChange, so listeners
	 * registered here also hear changes to subclass properties.
	 */
	protected PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
	/**
	 * Once true it stays true; setters then throw, while getters only log.
	 */
	@Dispose
	private  boolean disposed;
	/**
	 * Transient, so a deserialized copy starts as false whatever the state of the object that was
	 * written.
	 */
	@Dirty
	private transient  boolean dirty;
	/**
	 * Captured from the current context at construction; getMappingContext falls back to the
	 * current context or a new one when this is null.
	 */
	@Hidden
	protected MappingContext $$mappingContext;
	/**
	 * Set by initialize to the entity this DTO was mapped from; when it is non-null the object
	 * counts as persisted and subclasses can resolve references lazily from it.
	 */
	@Hidden
	protected Object entityDetached;
	/**
	 * True exactly when initialize received a non-null entity; a newly constructed DTO reports
	 * false even though it already has an id.
	 */
	public boolean isPersisted() {
		if (entityDetached != null) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Each new instance gets a fresh random UUID string, which stays until setId replaces it.
	 */
	@Id
	private  String id = UUID.randomUUID().toString();
	/**
	 * Null until set; equalVersions compares it together with the id.
	 */
	@Version
	private Integer version;

	public BaseUUIDDto() {
		installLazyCollections();
	}

	/**
	 * If the current context maps DTOs to entities, it is unmade and replaced by a new context
	 * that is made current, so this DTO never works inside a to-entity mapping. The replacement is
	 * logged as a warning, and subclasses override this method and call super.
	 */
	protected void installLazyCollections() {
		$$mappingContext = MappingContext.getCurrent();
		if ($$mappingContext != null && $$mappingContext.isToEntityMapping()) {
			// we must not work on a toEntity mapping context
			// we overwrite the instance
			MappingContext.getCurrent().unmakeCurrent();

			$$mappingContext = new MappingContext();
			$$mappingContext.makeCurrent();
			log.warn("recreated invalid context");
		}
	}

	public boolean isDisposed() {
		return disposed;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		log.debug("propertyChangeSupport.addPropertyChangeListener({})", listener);
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		log.debug("propertyChangeSupport.addPropertyChangeListener({}, {})", propertyName, listener);
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		log.debug("propertyChangeSupport.removePropertyChangeListener({})", listener);
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		log.debug("propertyChangeSupport.removePropertyChangeListener({}, {})", propertyName, listener);
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * PropertyChangeSupport skips the event when the old and new values are equal and non-null, so
	 * callers may fire unconditionally.
	 */
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (propertyChangeSupport != null) {
			propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Throws on a disposed object, and returns before firing when the flag is unchanged, so
	 * listeners see only real transitions.
	 */
	public void setDirty(boolean dirty) {
		checkDisposed();
		if (this.dirty == dirty) {
			return;
		}

		if (log.isTraceEnabled()) {
			log.trace("firePropertyChange(\"dirty\", {}, {}, {} ) to {} listeners", hashCode(), this.dirty, dirty, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		Boolean oldDirty = this.dirty;
		this.dirty = dirty;
		firePropertyChange("dirty", oldDirty, dirty);

	}

	/**
	 * Copies no values; it only links the source entity.
	 */
	public void initialize(Object entity) {
		this.entityDetached = entity;
	}

	/**
	 * Prefers this object's own context, then the current one. Otherwise it creates a new context
	 * and stores it in the field without making it current, so later calls return that same
	 * instance.
	 */
	public MappingContext getMappingContext() {
		MappingContext temp = null;
		if ($$mappingContext != null) {
			temp = $$mappingContext;
		} else if (MappingContext.getCurrent() != null) {
			temp = MappingContext.getCurrent();
		} else {
			$$mappingContext = new MappingContext();
			temp = $$mappingContext;
		}
		return temp;
	}

	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	/**
	 * Repeated calls return early, so the "disposed" event fires at most once, from false to true.
	 */
	@Dispose
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		Boolean oldDisposed = disposed;
		disposed = true;
		firePropertyChange("disposed", oldDisposed, true);
	}

	/**
	 * Subclasses override this to name their own entity class.
	 */
	public Class<?> getEntityClass() {
		return BaseUUID.class;
	}

	/**
	 * After disposal this still returns the id and logs at debug level instead of throwing.
	 */
	public String getId() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return id;
	}

	/**
	 * There is no early return here. PropertyChangeSupport drops the event when the old and new
	 * ids are equal non-null strings, and the reference comparison only decides whether to log.
	 */
	public void setId(String id) {
		checkDisposed();

		if (log.isTraceEnabled() && this.id != id) {
			log.trace("firePropertyChange(\"id\", {}, {}, {} ) to {} listeners", hashCode(), this.id, id, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		String id1 = this.id;
		this.id = id;
		firePropertyChange("id", id1, id);

	}

	public Integer getVersion() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return version;
	}

	public void setVersion(Integer version) {
		checkDisposed();
		if (this.version == version) {
			return;
		}

		if (log.isTraceEnabled()) {
			log.trace("firePropertyChange(\"version\", {}, {}, {} ) to {} listeners", hashCode(), this.version, version, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		Integer version1 = this.version;
		this.version = version;
		firePropertyChange("version", version1, version);

	}

	/**
	 * Equal only for the same runtime class with null-safe equal ids and versions. For example,
	 * two DTOs with id "x" and versions 3 and 4 are unequal, and a subclass instance never equals
	 * a base instance.
	 */
	public boolean equalVersions(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }
		final BaseUUIDDto other = (BaseUUIDDto) obj;
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		if (!Objects.equals(other.version, version)) {
			return false;
		}
		return true;
	}

	/**
	 * The event source is read and not used; no state changes.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		event.getSource();
	}


}
