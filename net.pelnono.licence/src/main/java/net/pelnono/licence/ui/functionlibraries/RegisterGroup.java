/*
 * Validation hooks for register groups, both skipped when the group name is null. The pre-save
 * hook allows only letters, digits, '-' and '_' in the group name. It stops at the first other
 * character with a notice and returns false. The post-save hook passes the group name, customer
 * number, store number, computer names and check code to
 * TSEValidateionCodeProvider.checkAllSerial. If that check fails it shows a notice, but it still
 * returns true.
 */
package net.pelnono.licence.ui.functionlibraries;

import net.pelnono.licence.LicenceService;
import net.pelnono.licence.base.TSEValidateionCodeProvider;
import net.pelnono.licence.base.dtos.RegisterGroupDto;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.ui.api.functionlibrary.IFunctionLibraryGroup;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public final class RegisterGroup implements IFunctionLibraryGroup {
  private static Logger log = LoggerFactory.getLogger(new StringBuilder("functiongroup.").append(RegisterGroup.class.getName())
      .toString());
  
  public static final boolean registerGroupPreSave(final Object clazz, final IEclipseContext context) {
    RegisterGroupDto registerGroup = ((RegisterGroupDto) clazz);
    IViewContext viewContext = ((IViewContext) context.get(IViewContext.class));
    IUser user = ((IUser) viewContext.getService(IUser.class.getName()));
    String _groupName = registerGroup.getGroupName();
    boolean groupNameSet = (_groupName != null);
    if (groupNameSet) {
      // The name is scanned one character at a time. For example, "shop_01-A" passes, while "shop
      // 01" stops at the space.
      for (int i = 0; (i < registerGroup.getGroupName().length()); i++) {
        {
          boolean _and = false;
          boolean _and_1 = false;
          char _charAt = registerGroup.getGroupName().charAt(i);
          // Character.isLetterOrDigit accepts Unicode letters and digits, so a name such as "café"
          // also passes.
          boolean _isLetterOrDigit = Character.isLetterOrDigit(_charAt);
          boolean _not = (!_isLetterOrDigit);
          if (!_not) {
            _and_1 = false;
          } else {
            char _charAt_1 = registerGroup.getGroupName().charAt(i);
            String _string = Character.toString(_charAt_1);
            boolean _equals = _string.equals("-");
            boolean _not_1 = (!_equals);
            _and_1 = _not_1;
          }
          if (!_and_1) {
            _and = false;
          } else {
            char _charAt_2 = registerGroup.getGroupName().charAt(i);
            String _string_1 = Character.toString(_charAt_2);
            boolean _equals_1 = _string_1.equals("_");
            boolean _not_2 = (!_equals_1);
            _and = _not_2;
          }
          // Only true when the character is neither a letter or digit, nor '-', nor '_'.
          if (_and) {
            OurNotification.show(LicenceService.getMetadataService().translate(user.getLocale().toLanguageTag(), "registerGroupForbiddenCharacters"), 
              OurNotification.Type.HUMANIZED_MESSAGE);
            // Returning on the first forbidden character means at most one notice is shown per
            // save.
            return false;
          }
        }
      }
    }
    return true;
  }
  
  public static final boolean registerGroupPostSave(final Object clazz, final IEclipseContext context) {
    RegisterGroupDto registerGroup = ((RegisterGroupDto) clazz);
    IViewContext viewContext = ((IViewContext) context.get(IViewContext.class));
    IUser user = ((IUser) viewContext.getService(IUser.class.getName()));
    String _groupName = registerGroup.getGroupName();
    boolean groupNameSet = (_groupName != null);
    if (groupNameSet) {
      // The check code is verified against all four identifying fields together. A change to any
      // one of them changes the outcome.
      Boolean checkValueOk = TSEValidateionCodeProvider.checkAllSerial(registerGroup.getGroupName(), 
        registerGroup.getCustomerNumber(), 
        registerGroup.getStoreNumber(), 
        registerGroup.getComputerNames(), 
        registerGroup.getCheckCode());
      // A failed check only shows a humanized notice. The method returns true either way.
      if ((!(checkValueOk).booleanValue())) {
        OurNotification.show(LicenceService.getMetadataService().translate(user.getLocale().toLanguageTag(), "serialCheckValueWrong"), 
          OurNotification.Type.HUMANIZED_MESSAGE);
      }
    }
    return true;
  }
}
