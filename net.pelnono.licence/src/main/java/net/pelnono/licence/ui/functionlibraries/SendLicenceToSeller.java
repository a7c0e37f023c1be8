/*
 * Decides whether the "send licence request" action is enabled, and performs it. Both methods read
 * the licence from the view bean named "main". The enable check rebuilds the licence string on
 * that bean and runs the licence check. It is enabled only when a recipient e-mail is given and
 * every result is valid. The send step fills a placeholder map from the licence and the user,
 * takes the template from Helper.getTemplate, addresses it using configuration values and returns
 * the result of sending.
 */
package net.pelnono.licence.ui.functionlibraries;

import java.util.HashMap;
import java.util.List;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.licence.api.LicenceCheckResult;
import org.eclipse.osbp.licence.api.LicenceServiceBinder;
import org.eclipse.osbp.system.configuration.api.ConfigurationServiceBinder;
import org.eclipse.osbp.system.configuration.api.EmailTemplate;
import org.eclipse.osbp.ui.api.functionlibrary.IFunctionLibraryGroup;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.utils.email.common.Email;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public final class SendLicenceToSeller implements IFunctionLibraryGroup {
  private static Logger log = LoggerFactory.getLogger(new StringBuilder("functiongroup.").append(SendLicenceToSeller.class.getName())
      .toString());
  
  /**
   * Each evaluation also writes a freshly computed licence string onto the bean, which
   * sendLicenceRequest later reads.
   */
  public static final Boolean sendLicenceEnabled(final IEclipseContext context) {
    IViewContext viewContext = ((IViewContext) context.get(IViewContext.class));
    Object bean = viewContext.getBean("main");
    ApplicationLicenceDto licence = ((ApplicationLicenceDto) bean);
    String _licenceAsString = LicenceServiceBinder.getLicenceAsString(licence);
    licence.setLicenceString(_licenceAsString);
    final List<LicenceCheckResult> checkResult = LicenceServiceBinder.checkLicence(licence);
    String _licenceRecipientEmail = licence.getLicenceRecipientEmail();
    boolean _tripleNotEquals = (_licenceRecipientEmail != null);
    boolean _and = false;
    if (!_tripleNotEquals) {
      _and = false;
    } else {
      boolean _isEmpty = licence.getLicenceRecipientEmail().isEmpty();
      boolean _not = (!_isEmpty);
      _and = _not;
    }
    // Starts from the recipient condition and clears it for any result that is not valid. An empty
    // result list leaves only the recipient condition.
    boolean licenceOK = _and;
    for (final LicenceCheckResult r : checkResult) {
      {
        boolean _isValid = r.isValid();
        boolean _not = (!_isValid);
        if (_not) {
          licenceOK = false;
        }
      }
    }
    return Boolean.valueOf(licenceOK);
  }
  
  public static final Boolean sendLicenceRequest(final IEclipseContext context) {
    Boolean _xblockexpression = null;
    {
      IViewContext viewContext = ((IViewContext) context.get(IViewContext.class));
      // Here the user is read directly from the Eclipse context, not from the view context's
      // services as in the other hooks.
      IUser user = ((IUser) context.get(IUser.class));
      Object bean = viewContext.getBean("main");
      ApplicationLicenceDto licence = ((ApplicationLicenceDto) bean);
      // Each key replaces the matching #KEY# placeholder in the template. For example, CUSTOMERNR
      // "4711" turns the default subject into "Licencerequest from Customer 4711 - '…'". Keys such
      // as LICENCERESIPIENT must keep exactly the spelling used in the template texts.
      HashMap<String, String> values = new HashMap<String, String>();
      String _customerNumber = licence.getCustomerNumber();
      values.put("CUSTOMERNR", _customerNumber);
      String _computerName = licence.getComputerName();
      values.put("COMPUTERNAME", _computerName);
      // The licence string is taken as stored on the bean, not recomputed here.
      String _licenceString = licence.getLicenceString();
      values.put("LICENCESTRING", _licenceString);
      String _softwareVersion = licence.getSoftwareVersion();
      values.put("SOFTWAREVERSION", _softwareVersion);
      String _email = user.getEmail();
      values.put("USEREMAIL", _email);
      String _userName = user.getUserName();
      values.put("USERNAME", _userName);
      String _licenceRecipientEmail = licence.getLicenceRecipientEmail();
      values.put("LICENCERESIPIENT", _licenceRecipientEmail);
      String _string = user.getLocale().toString();
      // The default body is HTML: &gt; and &lt; display the user's e-mail inside angle brackets,
      // and <br> separates the lines.
      EmailTemplate template = Helper.getTemplate(_string, 
        "Licencerequest from Customer #CUSTOMERNR# - \'#COMPUTERNAME#\'", 
        "The following licences has been requested by #USERNAME# &gt;#USEREMAIL#&lt;: <br>\n<b>Customer:        #CUSTOMERNR#</b><br>\n<b>Computername:    #COMPUTERNAME#</b><br>\n<b>Softwareversion: #SOFTWAREVERSION#</b><br>\n<b>Licencestring:   #LICENCESTRING#</b><br>\n<br>Please send licence to #LICENCERESIPIENT#<br>");
      final Email Mail = new Email(template, values);
      // Both values are read from the "Email" configuration section. "not set" is returned when no
      // administrator address is configured.
      final String admin = ConfigurationServiceBinder.getConfigurationString("Email", "Administrator Email Address", "not set");
      final String recipient = ConfigurationServiceBinder.getConfigurationString("Email", "Licence Request Recipient", "sales@vendor.example");
      // setCc is called up to three times: first with the admin address, then with the licence
      // recipient if it contains '@', and then with the user's e-mail if it is not null and
      // differs from the admin address.
      Mail.setTo(recipient);
      Mail.setCc(admin);
      boolean _and = false;
      String _licenceRecipientEmail_1 = licence.getLicenceRecipientEmail();
      boolean _tripleNotEquals = (_licenceRecipientEmail_1 != null);
      if (!_tripleNotEquals) {
        _and = false;
      } else {
        String _licenceRecipientEmail_2 = licence.getLicenceRecipientEmail();
        boolean _contains = _licenceRecipientEmail_2.contains("@");
        _and = _contains;
      }
      if (_and) {
        String _licenceRecipientEmail_3 = licence.getLicenceRecipientEmail();
        Mail.setCc(_licenceRecipientEmail_3);
      }
      if (((user != null) && 
        ((user.getEmail() != null) && (!user.getEmail().equals(admin))))) {
        String _email_1 = user.getEmail();
        Mail.setCc(_email_1);
      }
      // The Boolean returned by Email.send becomes the result of the action.
      _xblockexpression = Mail.send();
    }
    return _xblockexpression;
  }
}
