/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.xtext.table.common;

import java.util.Locale;

public class CellSetIndexedContainer {

	private Locale locale;

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
