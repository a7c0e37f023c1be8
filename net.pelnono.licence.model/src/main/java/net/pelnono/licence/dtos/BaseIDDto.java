/*
 * Plain holder for an id, a version and the entity it was initialised from. Unlike the UUID base
 * class it fires no events and has no disposal, so its setters only assign.
 */
package net.pelnono.licence.dtos;

import java.io.Serializable;

import net.pelnono.licence.entities.BaseID;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.runtime.common.annotations.Hidden;
import org.eclipse.osbp.runtime.common.annotations.Id;
import org.eclipse.osbp.runtime.common.annotations.IsDto;
import org.eclipse.osbp.runtime.common.annotations.Version;

/**
 * Base for DTOs keyed by an int id that the database assigns, with an int version.
 */
@IsDto
public class BaseIDDto implements IDto, Serializable {
	@Hidden
	protected Object entityDetached;
	@Id
	private  int id;
	@Version
	private  int version;

	public void initialize(Object entity) {
		// Keeps the entity reference exactly as given.
		this.entityDetached = entity;
	}

	public Class<?> getEntityClass() {
		return BaseID.class;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
