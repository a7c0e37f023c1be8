/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ecview.core.common.context;

public interface IViewContext {

	Object getBean(String selector);

	Object getService(String selector);
}
