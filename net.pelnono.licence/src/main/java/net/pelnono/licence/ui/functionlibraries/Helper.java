/*
 * Builds the e-mail template for licence requests. Built-in subject and body texts for a locale
 * serve as the fallback, and the configuration service is consulted for a template stored under a
 * locale-specific key.
 */
package net.pelnono.licence.ui.functionlibraries;

import org.eclipse.osbp.system.configuration.api.ConfigurationServiceBinder;
import org.eclipse.osbp.system.configuration.api.EmailTemplate;
import org.eclipse.osbp.ui.api.functionlibrary.IFunctionLibraryGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public final class Helper implements IFunctionLibraryGroup {
  private static Logger log = LoggerFactory.getLogger(new StringBuilder("functiongroup.").append(Helper.class.getName())
      .toString());
  
  
	public static final EmailTemplate getTemplate(final String locale, final String subject, final String body) {
		EmailTemplate tmplt = new EmailTemplate();
		tmplt.setLocaleTag(locale);
		tmplt.setSubject(subject);
		tmplt.setBody(body);
		// The key is "Licencerequest-" followed by the locale string, for example "de_DE" gives
		// "Licencerequest-de_DE". The template built above is passed along with the key as its
		// default value.
		tmplt = ConfigurationServiceBinder.getEmailTemplateConfiguration("Licencerequest-" + locale, tmplt);
		return tmplt;
	}

}
