/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.e4;

import org.eclipse.osbp.runtime.common.session.ISession;

public interface IE4Table {

	void setEnableManualInput(boolean manualInput);

	void setInput(Object dto);

	ISession getSession();
}
