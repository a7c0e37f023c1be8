/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.jpa.services;

import org.eclipse.osbp.jpa.services.filters.LCompare;

/** A query of a DTO service; without a filter it finds all records. */
public class Query {

	private final LCompare filter;

	public Query() {
		this(null);
	}

	public Query(LCompare filter) {
		this.filter = filter;
	}

	public LCompare getFilter() {
		return filter;
	}
}
