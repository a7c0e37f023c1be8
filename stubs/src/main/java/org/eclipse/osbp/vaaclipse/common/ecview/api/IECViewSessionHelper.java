/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.vaaclipse.common.ecview.api;

public interface IECViewSessionHelper {
}
