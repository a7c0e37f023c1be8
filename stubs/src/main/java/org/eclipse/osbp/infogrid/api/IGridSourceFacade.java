/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.infogrid.api;

import java.util.List;

/** The grid sources: the root DTO type and the columns of a grid source id. */
public interface IGridSourceFacade {

	Class<?> getRootType(String gridSourceId);

	List<String> getColumns(String gridSourceId);
}
