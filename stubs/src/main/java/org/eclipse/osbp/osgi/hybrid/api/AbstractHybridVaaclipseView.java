/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.osgi.hybrid.api;

import com.vaadin.ui.VerticalLayout;

import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

/** A view in a part of the page; no workflow task runs here. */
public abstract class AbstractHybridVaaclipseView {

	private final VerticalLayout parent;
	private final IEclipseContext context;
	private final MApplication application;

	public AbstractHybridVaaclipseView(VerticalLayout parent, IEclipseContext context, MApplication application) {
		this.parent = parent;
		this.context = context;
		this.application = application;
	}

	public void initView() {
		createView(parent);
		createComponents();
	}

	public void destroyView() {
		parent.removeAllComponents();
	}

	public abstract void createView(VerticalLayout parent);

	public abstract void createComponents();

	public abstract void setFocus();

	public IEclipseContext getContext() {
		return context;
	}

	public MApplication getApplication() {
		return application;
	}

	public String getTaskOperativeDtoFqn() {
		return null;
	}

	public List<?> getTaskInitialOperativeDtos() {
		return null;
	}
}
