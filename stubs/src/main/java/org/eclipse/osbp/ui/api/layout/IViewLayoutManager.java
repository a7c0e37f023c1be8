/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.layout;

import com.vaadin.ui.VerticalLayout;

public interface IViewLayoutManager {

	void init(VerticalLayout parent);

	VerticalLayout getDataArea();

	void setLabelValue(String value);
}
