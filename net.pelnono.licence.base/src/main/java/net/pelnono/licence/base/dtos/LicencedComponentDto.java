/*
 * DTO for one licensed component that belongs to an application licence and carries a component
 * kind, a description and a user count. The licence reference loads lazily: getLicence asks a
 * LazyManyToOneResolver for it using the attached entity and the base mapping context, and a flag
 * records that it was resolved. setLicence keeps the two-way link consistent by removing this
 * object from the old licence's components and adding it to the new one, while internalSetLicence
 * changes only this side. The plain setters fire property-change events through the inherited
 * support.
 */
package net.pelnono.licence.base.dtos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;

import net.pelnono.licence.base.entities.LicencedComponent;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.dsl.dto.lib.LazyManyToOneResolver;
import org.eclipse.osbp.runtime.common.annotations.Dispose;
import org.eclipse.osbp.runtime.common.annotations.DomainKey;
import org.eclipse.osbp.runtime.common.annotations.DomainReference;
import org.eclipse.osbp.runtime.common.annotations.FilterDepth;
import org.eclipse.osbp.runtime.common.annotations.Hidden;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@IsDto
public class LicencedComponentDto extends BaseUUIDDto implements IDto, Serializable, PropertyChangeListener {
	private static Logger log = LoggerFactory.getLogger(LicencedComponentDto.class);
	/**
	 * Loaded on demand by getLicence; a null value can mean either no licence or not yet resolved,
	 * and $$licenceResolved tells the two apart.
	 */
	@FilterDepth(depth = 0)
	@DomainReference
	private  ApplicationLicenceDto licence;
	/**
	 * Set after a lazy lookup or after any explicit assignment, so getLicence stops consulting the
	 * resolver from then on.
	 */
	@Hidden
	private  boolean $$licenceResolved;
	@DomainKey(rank = 0)
	private  LicencableComponent component;
	private  String description;
	private  Integer numberOfUsers;

	/**
	 * Returns a one-element list that holds this class's own qualified name.
	 */
	public ArrayList<String> getSubtypes() {
		ArrayList<String> result = new ArrayList<>();
		result.add("net.pelnono.licence.base.dtos.LicencedComponentDto");
		return result;
	}

	public LicencedComponentDto() {
		super();
		installLazyCollections();
	}

	@Override
	protected void installLazyCollections() {
		super.installLazyCollections();
	}

	/**
	 * Private copy of the base check, used by this class's setters and by getLicence; it throws a
	 * RuntimeException after dispose.
	 */
	private void checkDisposed() {
		if (isDisposed()) {
			throw new RuntimeException("Object already disposed: " + this);
		}
	}

	/**
	 * The early return keeps a repeated dispose from reaching the base method again.
	 */
	@Override
	@Dispose
	public void dispose() {
		if (isDisposed()) {
			return;
		}
		super.dispose();
	}

	@Override
	public Class<?> getEntityClass() {
		return LicencedComponent.class;
	}

	/**
	 * Unlike the plain getters, this throws once the object is disposed. It resolves only when
	 * nothing is loaded yet, an entity is attached and the context is not mapping toward entities.
	 * Without an attached entity it returns null and leaves the flag clear, so a later call after
	 * initialize can still load the licence.
	 */
	public ApplicationLicenceDto getLicence() {
		checkDisposed();
		if (!$$licenceResolved && licence == null) {
			if (!$$licenceResolved && entityDetached != null && !getMappingContext().isToEntityMapping()) {
				LazyManyToOneResolver resolver = new LazyManyToOneResolver(getMappingContext(), entityDetached,
						this.getClass(), ApplicationLicenceDto.class, "licence");
				licence = (ApplicationLicenceDto) resolver.resolve();
				$$licenceResolved = true;
			}
			return licence;
		} else {
			return licence;
		}

	}

	/**
	 * A null argument on an unresolved reference first calls getLicence so the previous licence is
	 * loaded and can be detached. For example, if the stored entity points at licence L1,
	 * setLicence(null) loads L1, removes this object from L1's components, sets null, fires the
	 * change and leaves the flag set.
	 */
	public void setLicence(ApplicationLicenceDto licence) {
		checkDisposed();
		if (licence == null && !$$licenceResolved) {
			getLicence();
		}

		// deref opposite reference value in old dto if any
		if (this.licence != null) {
			this.licence.internalRemoveFromComponents(this);
		}
		internalSetLicence(licence);
		// re-reference this into the newly set dto
		if (this.licence != null) {
			this.licence.internalAddToComponents(this);
		}
	}

	/**
	 * Updates only this side and marks the reference resolved, so a later getLicence never
	 * replaces an explicitly set value, including null, with the stored one. The opposite
	 * collection is left to the caller.
	 */
	public void internalSetLicence(ApplicationLicenceDto licence) {
		if (log.isTraceEnabled() && this.licence != licence) {
			log.trace("firePropertyChange(\"licence\", {}, {}, {} ) to {} listeners", hashCode(), this.licence, licence,
					propertyChangeSupport.getPropertyChangeListeners().length);
		}

		ApplicationLicenceDto licence1 = this.licence;
		this.licence = licence;
		firePropertyChange("licence", licence1, licence);
		$$licenceResolved = true;

	}

	public boolean is$$licenceResolved() {
		return $$licenceResolved;
	}

	/**
	 * Getters return the stored value even after disposal and only log at debug level.
	 */
	public LicencableComponent getComponent() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return component;
	}

	/**
	 * Throws after disposal. The reference comparison only decides whether to log at trace level;
	 * whether an event goes out depends on PropertyChangeSupport's own equality check.
	 */
	public void setComponent(LicencableComponent component) {
		checkDisposed();

		if (log.isTraceEnabled() && this.component != component) {
			log.trace("firePropertyChange(\"component\", {}, {}, {} ) to {} listeners", hashCode(), this.component,
					component, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		LicencableComponent component1 = this.component;
		this.component = component;
		firePropertyChange("component", component1, component);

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

	public Integer getNumberOfUsers() {
		if (isDisposed()) {
			log.debug("!!!!{} isDisposed!!!", this);
		}
		return numberOfUsers;
	}

	/**
	 * Two Integer objects that are equal by value produce no event, although the trace line may
	 * still be written for them.
	 */
	public void setNumberOfUsers(Integer numberOfUsers) {
		checkDisposed();

		if (log.isTraceEnabled() && this.numberOfUsers != numberOfUsers) {
			log.trace("firePropertyChange(\"numberOfUsers\", {}, {}, {} ) to {} listeners", hashCode(),
					this.numberOfUsers, numberOfUsers, propertyChangeSupport.getPropertyChangeListeners().length);
		}

		Integer numberOfUsers1 = this.numberOfUsers;
		this.numberOfUsers = numberOfUsers;
		firePropertyChange("numberOfUsers", numberOfUsers1, numberOfUsers);

	}

	/**
	 * Passes the event on to the base handler.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		event.getSource();
		super.propertyChange(event);
	}

}
