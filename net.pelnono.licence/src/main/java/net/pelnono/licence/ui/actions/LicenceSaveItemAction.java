/*
 * Handler for the licence save command. It is enabled when a dialog and a "main" bean exist, the
 * dialog reports the record as both valid and dirty, and the user may update the bean's DTO class
 * or, failing that, its entity class. Permission answers are memoised in the instance's map. When
 * fired, it publishes an ACTION event with the save button constant through the event dispatcher.
 * CommandsProvider binds this command to CTRL+ALT+S.
 */
package net.pelnono.licence.ui.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.runtime.common.annotations.IsDirty;
import org.eclipse.osbp.runtime.common.annotations.IsValid;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.ui.api.e4.IE4Dialog;
import org.eclipse.osbp.ui.api.useraccess.AbstractAuthorization;
import org.eclipse.osbp.ui.api.useraccess.IUserAccessService;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.eclipse.osbp.xtext.action.DialogActionEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceSaveItemAction {
	private static Logger log = LoggerFactory
			.getLogger("action."+LicenceSaveItemAction.class.getName());
	private Map<String, Boolean> isGranted = new HashMap<String, Boolean>();

	private MUIElement activePart;


	public LicenceSaveItemAction() {
	}

	public MUIElement getActivePart() {
		return activePart;
	}

	@CanExecute
	public boolean canExecute(IEclipseContext eclipseContext, IUserAccessService userAccessService, IViewContext viewContext) {	
	IE4Dialog dialog = eclipseContext.get(IE4Dialog.class);
	if (dialog == null) {
		return false;
	}
	Object dto = viewContext.getBean("main");
	if(dto == null){
		return false;
	}

	boolean result1;
	boolean result2;
	boolean result3;

	// Validity and dirtiness come from the dialog's methods annotated with IsValid and IsDirty,
	// invoked through context injection. Both must be true, so neither an unchanged record nor one
	// that fails validation is offered for saving.
	result1 = (boolean) ContextInjectionFactory.invoke(dialog, IsValid.class, eclipseContext);
	result2 = (boolean) ContextInjectionFactory.invoke(dialog, IsDirty.class, eclipseContext);

	// result3 defaults to true so no permission lookup is made when the record is invalid or
	// unchanged. The final result is still false in that case, through result1 or result2.
	result3 = true;
	if(result1 && result2){
	// The DTO group is checked first, keyed by the bean's runtime class name; a bean of class
	// a.b.FooDto uses "a.b.FooDto###UPDATABLE".
	String clazzName = dto.getClass().getName();
	String grantKey = clazzName + "###UPDATABLE";
	// Answers, denials included, are cached under the class name plus "###UPDATABLE" in this
	// handler's map, which is never cleared. Permission changes made later are therefore not seen here.
	if(isGranted.containsKey(grantKey)){
		result3 = isGranted.get(grantKey);		
	}
	else {
		result3 = userAccessService.isGranted(AbstractAuthorization.Group.DTO, AbstractAuthorization.Action.UPDATABLE,
				clazzName);
		isGranted.put(grantKey, result3);
	}
	// After a DTO denial, the entity class is checked under the ENTITY group with its own key. A
	// null entity class leaves the denial in place, and a bean that does not implement IDto throws
	// on the cast.
	if(!result3){
		Class<?> ec = ((IDto) dto).getEntityClass();
		if(ec != null){
			clazzName = ec.getName();
			grantKey = clazzName + "###UPDATABLE";
			if(isGranted.containsKey(grantKey)){
				result3 = isGranted.get(grantKey);		
			}
			else {
				result3 = userAccessService.isGranted(AbstractAuthorization.Group.ENTITY, AbstractAuthorization.Action.UPDATABLE,
						clazzName);
				isGranted.put(grantKey, result3);
			}		
		}
	}
	}
	// Example: a valid, dirty record whose DTO class is denied but whose entity class is granted
	// gives true, true, true and enables saving. A valid but unchanged record gives false without
	// consulting the service.
	if (result1 && result2 && result3) {
		return true;
	} else {
		return false;
	  }
	}
    /**
	 * Executes the action.
	 * 
	 */
	@Execute
	public void execute(IEclipseContext eclipseContext,  IEventDispatcher eventDispatcher) {
		// Exceptions while building or sending the event are logged and shown as an exception
		// notification rather than rethrown to the command framework.
		try {
			log.debug("action execute called for licenceSaveItem");
			
			// the toolbar UUID
			String uuid = (String) eclipseContext.get("TOOLBAR_UUID");
			// get the perspective
			MPerspective perspective = eclipseContext.get(MPerspective.class);

			// create an event
			EventDispatcherEvent evnt = new EventDispatcherEvent(perspective, EventDispatcherEvent.EventDispatcherCommand.ACTION, uuid, 
					"net.pelnono.licence.ui.actions.licenceSaveItem");
			// set the button constant
			evnt.addItem(EventDispatcherEvent.EventDispatcherDataTag.BUTTON_ID, DialogActionEnum.DIALOG_ACTION_SAVE);

			// send the event
			eventDispatcher.sendEvent(evnt);

		} catch (Exception e) {
			log.error("exception in licenceSaveItem:", e);
            OurNotification.show("exception in licenceSaveItem:",e.getLocalizedMessage(), OurNotification.Type.EXCEPTION);
		}
		
	}
}
