/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.utils.vaadin;

import com.vaadin.server.Page;
import com.vaadin.ui.Notification;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shows a Vaadin notification when a page is current, and logs the message always. */
public class OurNotification {

	private static final Logger LOGGER = LoggerFactory.getLogger(OurNotification.class);

	public enum Type {
		HUMANIZED_MESSAGE, ASSISTIVE_NOTIFICATION, ERROR_MESSAGE, EXCEPTION
	}

	public static void show(String caption, Type type) {
		show(caption, null, type);
	}

	public static void show(String caption, String description, Type type) {
		LOGGER.info("{}: {} {}", type, caption, description == null ? "" : description);
		if (Page.getCurrent() != null) {
			Notification.Type vaadinType = type == Type.EXCEPTION ? Notification.Type.ERROR_MESSAGE : Notification.Type.valueOf(type.name());
			Notification.show(caption, description, vaadinType);
		}
	}
}
