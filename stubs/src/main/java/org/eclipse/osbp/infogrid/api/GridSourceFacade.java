/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.infogrid.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Reads the grid sources that the parts ship as gridsources/ID.properties, with the entries
 * "rootType" (a DTO class) and "columns" (its properties, comma separated).
 */
public class GridSourceFacade implements IGridSourceFacade {

	private Properties read(String gridSourceId) {
		Properties source = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("gridsources/" + gridSourceId + ".properties")) {
			if (in == null) {
				throw new IllegalArgumentException("No grid source " + gridSourceId);
			}
			source.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("Grid source " + gridSourceId + " could not be read", e);
		}
		return source;
	}

	@Override
	public Class<?> getRootType(String gridSourceId) {
		try {
			return Class.forName(read(gridSourceId).getProperty("rootType"), true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Root type of " + gridSourceId, e);
		}
	}

	@Override
	public List<String> getColumns(String gridSourceId) {
		return Arrays.asList(read(gridSourceId).getProperty("columns").split("\\s*,\\s*"));
	}
}
