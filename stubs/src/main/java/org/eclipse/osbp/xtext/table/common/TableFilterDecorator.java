/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.xtext.table.common;

import java.util.Locale;

import org.eclipse.osbp.ui.api.metadata.IDSLMetadataService;

/** Decorates the filter fields of a table; keeps its locale and text change timeout. */
public class TableFilterDecorator {

	private final IDSLMetadataService dslMetadataService;
	private Locale locale;
	private int textChangeTimeout;

	public TableFilterDecorator(IDSLMetadataService dslMetadataService, Locale locale) {
		this.dslMetadataService = dslMetadataService;
		this.locale = locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setTextChangeTimeout(int textChangeTimeout) {
		this.textChangeTimeout = textChangeTimeout;
	}
}
