/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.xtext.datamart.common.olap;

import org.eclipse.osbp.xtext.datamart.common.sql.OperativeDtoContainer;

public class DerivedCellSet {

	private OperativeDtoContainer operativeDtoContainer;

	public OperativeDtoContainer getOperativeDtoContainer() {
		return operativeDtoContainer;
	}
}
