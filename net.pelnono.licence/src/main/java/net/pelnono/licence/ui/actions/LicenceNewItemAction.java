/*
 * Handler for the licence new command. It is enabled when a dialog and a "main" bean exist, the
 * dialog has no unsaved changes, and the user may create the bean's DTO class or, failing that,
 * its entity class. Answers from the user access service are memoised in the instance's map across
 * canExecute calls. When fired, it publishes an ACTION event with the new button constant through
 * the event dispatcher.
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
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.ui.api.e4.IE4Dialog;
import org.eclipse.osbp.ui.api.useraccess.AbstractAuthorization;
import org.eclipse.osbp.ui.api.useraccess.IUserAccessService;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.eclipse.osbp.xtext.action.DialogActionEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceNewItemAction {
	private static Logger log = LoggerFactory
			.getLogger("action."+LicenceNewItemAction.class.getName());
	private Map<String, Boolean> isGranted = new HashMap<String, Boolean>();

	private MUIElement activePart;


	public LicenceNewItemAction() {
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

	boolean result;
	boolean result2;

	// result is true when the dialog's IsDirty method reports no pending changes, so a new item
	// cannot be started over unsaved edits. When result is false, the permission lookup is skipped
	// and result2 stays true, leaving the outcome to result alone.
	result = !(boolean) ContextInjectionFactory.invoke(dialog, IsDirty.class, eclipseContext);
	result2 = true;
	if(result){
		// The DTO group is asked first, keyed by the bean's runtime class name; a bean of class
		// a.b.FooDto uses "a.b.FooDto###CREATABLE".
		String clazzName = dto.getClass().getName();
		String grantKey = clazzName + "###CREATABLE";
		// Answers, denials included, are kept under the class name plus "###CREATABLE" in this
		// handler's map, which is never cleared. It is separate from those of the other actions.
		if(isGranted.containsKey(grantKey)){
			result2 = isGranted.get(grantKey);		
		}
		else {
			result2 = userAccessService.isGranted(AbstractAuthorization.Group.DTO, AbstractAuthorization.Action.CREATABLE,
					clazzName);
			isGranted.put(grantKey, result2);
		}		
		// After a DTO denial, the entity class from getEntityClass is checked under the ENTITY
		// group with its own key. A null entity class keeps the denial, and a bean that does not
		// implement IDto fails the cast.
		if(!result2){
			Class<?> ec = ((IDto) dto).getEntityClass();
			if(ec != null){
    			clazzName = ec.getName();
    			grantKey = clazzName + "###CREATABLE";
    			if(isGranted.containsKey(grantKey)){
    				result2 = isGranted.get(grantKey);		
    			}
    			else {
    				result2 = userAccessService.isGranted(AbstractAuthorization.Group.ENTITY, AbstractAuthorization.Action.CREATABLE,
    						clazzName);
    				isGranted.put(grantKey, result2);
    			}		
			}
		}
	}
	// Example: no unsaved changes, DTO denied and entity granted gives true and true, so the
	// command is enabled. Any unsaved change gives false whatever the permissions are.
	if (result && result2) {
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
		// notification, not rethrown.
		try {
			log.debug("action execute called for licenceNewItem");
			
			// the toolbar UUID
			String uuid = (String) eclipseContext.get("TOOLBAR_UUID");
			// get the perspective
			MPerspective perspective = eclipseContext.get(MPerspective.class);

			// create an event
			EventDispatcherEvent evnt = new EventDispatcherEvent(perspective, EventDispatcherEvent.EventDispatcherCommand.ACTION, uuid, 
					"net.pelnono.licence.ui.actions.licenceNewItem");
			// set the button constant
			evnt.addItem(EventDispatcherEvent.EventDispatcherDataTag.BUTTON_ID, DialogActionEnum.DIALOG_ACTION_NEW);

			// send the event
			eventDispatcher.sendEvent(evnt);

		} catch (Exception e) {
			log.error("exception in licenceNewItem:", e);
            OurNotification.show("exception in licenceNewItem:",e.getLocalizedMessage(), OurNotification.Type.EXCEPTION);
		}
		
	}
}
