/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.runtime.common.hash;

import java.lang.reflect.Method;

public class HashUtil {

	/** A key from the class and the id of the object, e.g. "a.b.Licence#4711". */
	public static String createObjectWithIdHash(Class<?> clazz, Object in) {
		try {
			Method getId = in.getClass().getMethod("getId");
			return clazz.getName() + "#" + getId.invoke(in);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No id on " + in, e);
		}
	}
}
