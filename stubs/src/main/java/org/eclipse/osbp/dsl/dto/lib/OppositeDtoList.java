/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.dto.lib;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.persistence.LockModeType;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.jpa.services.filters.LCompare;

/**
 * The DTOs on the opposite side of a one-to-many relation. For a stored owner it loads them through
 * the DTO service of their class when first read (those whose ownerPath equals the owner's id),
 * and links each to the owner. It keeps the entries added and removed since, for mapToEntity.
 */
public class OppositeDtoList<D> extends AbstractList<D> implements IEntityMappingList<D> {

	private final Class<D> dtoClass;
	private final String ownerPath;
	private final Supplier<Object> ownerId;
	private final BooleanSupplier ownerStored;
	private final Consumer<D> linkToOwner;
	private final List<D> entries = new ArrayList<>();
	private final List<D> added = new ArrayList<>();
	private final List<D> removed = new ArrayList<>();
	private boolean loaded;

	public OppositeDtoList(Class<D> dtoClass, String ownerPath, Supplier<Object> ownerId, BooleanSupplier ownerStored, Consumer<D> linkToOwner) {
		this.dtoClass = dtoClass;
		this.ownerPath = ownerPath;
		this.ownerId = ownerId;
		this.ownerStored = ownerStored;
		this.linkToOwner = linkToOwner;
	}

	private void load() {
		if (loaded || !ownerStored.getAsBoolean()) {
			return;
		}
		loaded = true;
		Query query = new Query(new LCompare.Equal(ownerPath, ownerId.get()));
		for (D dto : DtoServiceAccess.getService(dtoClass).find(query, null, LockModeType.NONE)) {
			if (entries.stream().noneMatch(e -> sameId(e, dto)) && removed.stream().noneMatch(e -> sameId(e, dto))) {
				linkToOwner.accept(dto);
				entries.add(dto);
			}
		}
	}

	private static boolean sameId(Object a, Object b) {
		return Objects.equals(idOf(a), idOf(b));
	}

	private static Object idOf(Object dto) {
		try {
			return dto.getClass().getMethod("getId").invoke(dto);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No id on " + dto, e);
		}
	}

	@Override
	public D get(int index) {
		load();
		return entries.get(index);
	}

	@Override
	public int size() {
		load();
		return entries.size();
	}

	@Override
	public void add(int index, D dto) {
		load();
		entries.add(index, dto);
		removed.remove(dto);
		added.add(dto);
	}

	@Override
	public D remove(int index) {
		load();
		D dto = entries.remove(index);
		if (!added.remove(dto)) {
			removed.add(dto);
		}
		return dto;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E> void mapToEntity(IMapper<D, E> mapper, Consumer<E> adder, Consumer<E> remover) {
		MappingContext context = MappingContext.getCurrent();
		for (D dto : new ArrayList<>(added)) {
			adder.accept(toEntity(mapper, dto, context));
		}
		for (D dto : new ArrayList<>(removed)) {
			remover.accept(toEntity(mapper, dto, context));
		}
		added.clear();
		removed.clear();
	}

	@SuppressWarnings("unchecked")
	private <E> E toEntity(IMapper<D, E> mapper, D dto, MappingContext context) {
		E entity = (E) context.get(mapper.createEntityHash(dto));
		if (entity == null) {
			entity = (E) context.findEntityByEntityManager(((IDto) dto).getEntityClass(), idOf(dto));
			if (entity == null) {
				entity = (E) mapper.createEntity();
			}
			mapper.mapToEntity(dto, entity, context);
		}
		return entity;
	}
}
