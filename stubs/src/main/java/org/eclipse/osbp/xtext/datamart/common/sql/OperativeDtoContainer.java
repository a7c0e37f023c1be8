/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.xtext.datamart.common.sql;

public class OperativeDtoContainer {
}
