/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.utils.vaadin;

import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import org.eclipse.osbp.ui.api.layout.IViewLayoutManager;

/** Lays out a view: a label above a data area. */
public class ViewLayoutManager implements IViewLayoutManager {

	private final Label label = new Label();
	private final VerticalLayout dataArea = new VerticalLayout();

	@Override
	public void init(VerticalLayout parent) {
		label.setId("viewLabel");
		dataArea.setSizeFull();
		parent.addComponent(label);
		parent.addComponent(dataArea);
		parent.setExpandRatio(dataArea, 1);
	}

	@Override
	public VerticalLayout getDataArea() {
		return dataArea;
	}

	@Override
	public void setLabelValue(String value) {
		label.setValue(value);
	}

	public String getLabelValue() {
		return label.getValue();
	}
}
