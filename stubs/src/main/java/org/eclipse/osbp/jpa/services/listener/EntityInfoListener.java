/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.jpa.services.listener;

/** Entity listener the entities name; nothing to record here. */
public class EntityInfoListener {
}
