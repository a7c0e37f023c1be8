/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.user;

import java.util.Locale;

public interface IUser {

	interface UserLocaleListener {
		void localeChanged(Locale locale);
	}

	Locale getLocale();

	String getEmail();

	String getUserName();

	boolean isSuperuser();

	void addUserLocaleListener(UserLocaleListener listener);

	void removeUserLocaleListener(UserLocaleListener listener);
}
