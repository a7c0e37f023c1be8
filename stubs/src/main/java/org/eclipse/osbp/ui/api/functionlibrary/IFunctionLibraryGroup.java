/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.functionlibrary;

public interface IFunctionLibraryGroup {
}
