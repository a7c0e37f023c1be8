/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.metadata;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Translates keys from the i18n properties that the parts ship (i18n/I18N*.properties). */
public class DSLMetadataService implements IDSLMetadataService {

	@Override
	public String translate(String languageTag, String key) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle("i18n.I18N", Locale.forLanguageTag(languageTag),
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
