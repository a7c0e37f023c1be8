/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.infogrid.vaaclipse;

import com.vaadin.data.util.BeanItemContainer;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.ui.Grid;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.persistence.LockModeType;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.infogrid.api.IGridSourceFacade;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherCommand;

/**
 * A grid of the DTOs of the grid source that the context's "gridSourceId" names, loaded through
 * their DTO service, with the context's "ownerFilter" applied.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SingleInfoGridComponent extends Grid {

	private final Class<?> rootType;
	private final BeanItemContainer container;
	private Compare.Equal ownerFilter;

	@Inject
	public SingleInfoGridComponent(IGridSourceFacade gridSourceFacade, @Named("gridSourceId") String gridSourceId,
			@Optional @Named("ownerFilter") Compare.Equal ownerFilter) {
		rootType = gridSourceFacade.getRootType(gridSourceId);
		container = new BeanItemContainer(rootType);
		List<String> columns = gridSourceFacade.getColumns(gridSourceId);
		for (String column : columns) {
			if (column.contains(".")) {
				container.addNestedContainerProperty(column);
			}
		}
		// the filter's property is added before the grid takes the container: a property added
		// later would bring back every column of the bean
		setContainerOwnerFilter(ownerFilter);
		setContainerDataSource(container);
		setColumns(columns.toArray());
		refreshData();
	}

	public void setContainerOwnerFilter(Compare.Equal filter) {
		if (ownerFilter != null) {
			container.removeContainerFilter(ownerFilter);
		}
		ownerFilter = filter;
		if (filter != null) {
			if (!container.getContainerPropertyIds().contains(filter.getPropertyId())) {
				container.addNestedContainerProperty((String) filter.getPropertyId());
			}
			container.addContainerFilter(filter);
		}
	}

	public void refreshData() {
		container.removeAllItems();
		container.addAll(new ArrayList<>(DtoServiceAccess.getService(rootType).find(new Query(), null, LockModeType.NONE)));
	}

	public boolean isSelected(EventDispatcherCommand command) {
		return !getSelectedRows().isEmpty();
	}
}
