/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ecview.core.common.context;

import java.util.HashMap;
import java.util.Map;

/** The context of a dialog's view: its beans and services by name. */
public class ViewContext implements IViewContext {

	private final Map<String, Object> beans = new HashMap<>();
	private final Map<String, Object> services = new HashMap<>();

	@Override
	public Object getBean(String selector) {
		return beans.get(selector);
	}

	public void setBean(String selector, Object bean) {
		beans.put(selector, bean);
	}

	@Override
	public Object getService(String selector) {
		return services.get(selector);
	}

	public void registerService(String selector, Object service) {
		services.put(selector, service);
	}
}
