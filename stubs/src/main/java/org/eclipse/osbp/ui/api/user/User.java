/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.user;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** The signed-in user as the host would hand it in; a locale change is told to the listeners. */
public class User implements IUser {

	private final String userName;
	private final String email;
	private final boolean superuser;
	private Locale locale;
	private final List<UserLocaleListener> listeners = new CopyOnWriteArrayList<>();

	public User(String userName, String email, Locale locale, boolean superuser) {
		this.userName = userName;
		this.email = email;
		this.locale = locale;
		this.superuser = superuser;
	}

	@Override
	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
		for (UserLocaleListener listener : listeners) {
			listener.localeChanged(locale);
		}
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public boolean isSuperuser() {
		return superuser;
	}

	@Override
	public void addUserLocaleListener(UserLocaleListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeUserLocaleListener(UserLocaleListener listener) {
		listeners.remove(listener);
	}
}
