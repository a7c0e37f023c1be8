/*
 * Pre- and post-save hooks for application licences and the components listed under them. The
 * licence pre-save fills a blank software version and computer name from the licence service and
 * rebuilds the licence string. When a check code is present, it also checks the licence and shows
 * one notification per result; any failure makes it return false. The component pre-save rejects a
 * component that already appears under the same licence with another id. The component post-save
 * reloads the parent licence, rebuilds its licence string and stores it, so the string follows
 * changes to the component list.
 */
package net.pelnono.licence.ui.functionlibraries;

import com.google.common.base.Objects;

import java.util.List;

import net.pelnono.licence.LicenceService;
import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencedComponentDto;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.licence.api.LicenceCheckResult;
import org.eclipse.osbp.licence.api.LicenceServiceBinder;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.eclipse.osbp.ui.api.functionlibrary.IFunctionLibraryGroup;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("all")
public final class Licences implements IFunctionLibraryGroup {
  private static Logger log = LoggerFactory.getLogger(new StringBuilder("functiongroup.").append(Licences.class.getName())
      .toString());
  
  /**
   * Returns false, which the caller can use to block the save, when any check result counts as
   * failed. The view context, and the IUser service inside it, are read from the Eclipse context
   * before anything else.
   */
  public static final boolean licencePreSave(final Object clazz, final IEclipseContext context) {
    boolean result = true;
    ApplicationLicenceDto licenceDto = ((ApplicationLicenceDto) clazz);
    IViewContext viewContext = ((IViewContext) context.get(IViewContext.class));
    IUser user = ((IUser) viewContext.getService(IUser.class.getName()));
    // A null or empty software version is replaced by the one the licence service reports. The
    // computer name below follows the same rule.
    boolean _or = false;
    String _softwareVersion = licenceDto.getSoftwareVersion();
    boolean _equals = Objects.equal(_softwareVersion, null);
    if (_equals) {
      _or = true;
    } else {
      boolean _isEmpty = licenceDto.getSoftwareVersion().isEmpty();
      _or = _isEmpty;
    }
    if (_or) {
      licenceDto.setSoftwareVersion(LicenceServiceBinder.getSoftwareVersion());
    }
    boolean _or_1 = false;
    String _computerName = licenceDto.getComputerName();
    boolean _equals_1 = Objects.equal(_computerName, null);
    if (_equals_1) {
      _or_1 = true;
    } else {
      boolean _isEmpty_1 = licenceDto.getComputerName().isEmpty();
      _or_1 = _isEmpty_1;
    }
    if (_or_1) {
      licenceDto.setComputerName(LicenceServiceBinder.getComputerName());
    }
    // This runs only after the two defaults above are filled in, because the licence string is
    // computed from this DTO.
    String _licenceAsString = LicenceServiceBinder.getLicenceAsString(licenceDto);
    licenceDto.setLicenceString(_licenceAsString);
    // When the check code is null or empty, checking is skipped entirely and the method returns
    // true.
    boolean _and = false;
    String _checkCode = licenceDto.getCheckCode();
    boolean _notEquals = (!Objects.equal(_checkCode, null));
    if (!_notEquals) {
      _and = false;
    } else {
      String _checkCode_1 = licenceDto.getCheckCode();
      boolean _equals_2 = _checkCode_1.equals("");
      boolean _not = (!_equals_2);
      _and = _not;
    }
    if (_and) {
      final List<LicenceCheckResult> checkResult = LicenceServiceBinder.checkLicence(licenceDto);
      for (final LicenceCheckResult r : checkResult) {
        {
          // Superusers whose e-mail contains the vendor mail domain see every result as an
          // assistive notification, and errors also as an error message. All other users see only
          // results that are not valid.
          boolean _isSuperuser = user.isSuperuser();
          boolean _and_1 = (_isSuperuser && user.getEmail().contains("@vendor.example"));
          if (_and_1) {
            boolean _isError = r.isError();
            if (_isError) {
              // Result keys are translated using the user's locale as a language tag, for example
              // "de-DE".
              OurNotification.show(LicenceService.getMetadataService().translate(user.getLocale().toLanguageTag(), r.getError()), 
                OurNotification.Type.ERROR_MESSAGE);
              result = false;
            } else {
              r.isWarning();
            }
            OurNotification.show(LicenceService.getMetadataService().translate(user.getLocale().toLanguageTag(), r.getError()), 
              OurNotification.Type.ASSISTIVE_NOTIFICATION);
          } else {
            boolean _isValid = r.isValid();
            boolean _not_1 = (!_isValid);
            if (_not_1) {
              OurNotification.show(LicenceService.getMetadataService().translate(user.getLocale().toLanguageTag(), r.getError()), 
                OurNotification.Type.ERROR_MESSAGE);
              result = false;
            }
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Runs the same defaults, licence string and notifications as licencePreSave but discards its
   * result, so creating a licence is never blocked by a failed check.
   */
  public static final boolean createLicencePreSave(final Object clazz, final IEclipseContext context) {
    boolean _xblockexpression = false;
    {
      Licences.licencePreSave(clazz, context);
      _xblockexpression = true;
    }
    return _xblockexpression;
  }
  
  /**
   * Walks the parent licence's component list. Every entry with an equal component but a different
   * id shows an error and sets the result to false. The entry being saved matches its own id, so
   * re-saving an existing component does not flag itself.
   */
  public static final boolean licencedComponentPreSave(final Object clazz, final IEclipseContext context) {
    boolean result = true;
    LicencedComponentDto component = ((LicencedComponentDto) clazz);
    ApplicationLicenceDto licence = component.getLicence();
    IViewContext viewContext = ((IViewContext) context.get(IViewContext.class));
    IUser user = ((IUser) viewContext.getService(IUser.class.getName()));
    List<LicencedComponentDto> _components = licence.getComponents();
    for (final LicencedComponentDto otherComponent : _components) {
      {
        // Objects.equal treats two null components as equal, so two entries without a component
        // also count as duplicates.
        boolean _equal = Objects.equal(otherComponent.getComponent(), component.getComponent());
        if (_equal) {
          boolean _equals = otherComponent.getId().equals(component.getId());
          boolean _not = (!_equals);
          if (_not) {
            OurNotification.show(LicenceService.getMetadataService().translate(user.getLocale().toLanguageTag(), "componentalreadydefined"), 
              OurNotification.Type.ERROR_MESSAGE);
            result = false;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Reloads the parent licence so that its component list includes the component just stored. It
   * then recomputes the licence string and writes the licence back.
   */
  public static final boolean licencedComponentPostSave(final Object clazz, final IEclipseContext context) {
    try {
      boolean _xblockexpression = false;
      {
        LicencedComponentDto component = ((LicencedComponentDto) clazz);
        final IDTOService<ApplicationLicenceDto> licenceSrv = DtoServiceAccess.<ApplicationLicenceDto>getService(ApplicationLicenceDto.class);
        ApplicationLicenceDto _reload = licenceSrv.reload(component.getLicence());
        final ApplicationLicenceDto licenceDto = ((ApplicationLicenceDto) _reload);
        String _licenceAsString = LicenceServiceBinder.getLicenceAsString(licenceDto);
        licenceDto.setLicenceString(_licenceAsString);
        licenceSrv.update(licenceDto);
        _xblockexpression = (true);
      }
      return _xblockexpression;
    } catch (Throwable _e) {
      // Any exception from reload or update, checked ones included, is rethrown as it is without
      // being declared.
      throw Exceptions.sneakyThrow(_e);
    }
  }
}
