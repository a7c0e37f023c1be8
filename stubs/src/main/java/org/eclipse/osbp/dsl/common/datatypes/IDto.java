/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.dsl.common.datatypes;

public interface IDto {

	Class<?> getEntityClass();
}
