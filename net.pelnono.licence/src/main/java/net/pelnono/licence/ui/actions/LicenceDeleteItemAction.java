/*
 * Handler for the licence delete command. canExecute enables it only when a dialog and a "main"
 * bean are present, the record is not new, the dialog is positioned on a record, and the user may
 * delete either the bean's DTO class or, failing that, its entity class. execute publishes an
 * ACTION event carrying the delete button constant through the event dispatcher. The per-instance
 * map memoises permission answers between calls.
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
import org.eclipse.osbp.runtime.common.annotations.IsNew;
import org.eclipse.osbp.runtime.common.annotations.IsPositioned;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.ui.api.e4.IE4Dialog;
import org.eclipse.osbp.ui.api.useraccess.AbstractAuthorization;
import org.eclipse.osbp.ui.api.useraccess.IUserAccessService;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.eclipse.osbp.xtext.action.DialogActionEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceDeleteItemAction {
	private static Logger log = LoggerFactory
			.getLogger("action."+LicenceDeleteItemAction.class.getName());
	private Map<String, Boolean> isGranted = new HashMap<String, Boolean>();

	private MUIElement activePart;


	public LicenceDeleteItemAction() {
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

	// Both states come from the dialog's methods annotated with IsNew and IsPositioned, invoked
	// through context injection. The negation makes result1 true only for a record that already
	// exists.
	result1 = !(boolean) ContextInjectionFactory.invoke(dialog, IsNew.class, eclipseContext);
	result2 = (boolean) ContextInjectionFactory.invoke(dialog, IsPositioned.class, eclipseContext);

	// result3 starts true so the permission lookup is skipped when the record is new or not
	// positioned. The final check still returns false in that case, through result1 or result2.
	result3 = true;
	if(result1 && result2){
	// The DTO group is asked first, using the bean's runtime class name; a bean of class
	// a.b.FooDto uses the key "a.b.FooDto###DELETABLE".
	String clazzName = dto.getClass().getName();
	String grantKey = clazzName + "###DELETABLE";
	// Answers, denials included, are kept in this handler's map under keys like "Foo###DELETABLE".
	// The map is never cleared, so the service is asked at most once per class name.
	if(isGranted.containsKey(grantKey)){
		result3 = isGranted.get(grantKey);		
	}
	else {
		result3 = userAccessService.isGranted(AbstractAuthorization.Group.DTO, AbstractAuthorization.Action.DELETABLE,
				clazzName);
		isGranted.put(grantKey, result3);
	}
	// The entity class is tried, under the ENTITY group and with its own key, only when the DTO
	// check denies. A null entity class leaves the denial in place, and a bean that does not
	// implement IDto fails the cast.
	if(!result3){
		Class<?> ec = ((IDto) dto).getEntityClass();
		if(ec != null){
			clazzName = ec.getName();
			grantKey = clazzName + "###DELETABLE";
			if(isGranted.containsKey(grantKey)){
				result3 = isGranted.get(grantKey);		
			}
			else {
				result3 = userAccessService.isGranted(AbstractAuthorization.Group.ENTITY, AbstractAuthorization.Action.DELETABLE,
						clazzName);
				isGranted.put(grantKey, result3);
			}		
		}
	}
	}
	// Example: an existing, positioned record whose DTO class is denied but whose entity class is
	// granted gives true, true, true, so the command is enabled.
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
		// Failures are logged and shown as an exception notification rather than rethrown. The
		// event's command id names this delete command, so listeners can tell it apart from the
		// other dialog actions.
		try {
			log.debug("action execute called for licenceDeleteItem");
			
			// the toolbar UUID
			String uuid = (String) eclipseContext.get("TOOLBAR_UUID");
			// get the perspective
			MPerspective perspective = eclipseContext.get(MPerspective.class);

			// create an event
			EventDispatcherEvent evnt = new EventDispatcherEvent(perspective, EventDispatcherEvent.EventDispatcherCommand.ACTION, uuid, 
					"net.pelnono.licence.ui.actions.licenceDeleteItem");
			// set the button constant
			evnt.addItem(EventDispatcherEvent.EventDispatcherDataTag.BUTTON_ID, DialogActionEnum.DIALOG_ACTION_DELETE);

			// send the event
			eventDispatcher.sendEvent(evnt);

		} catch (Exception e) {
			log.error("exception in licenceDeleteItem:", e);
            OurNotification.show("exception in licenceDeleteItem:",e.getLocalizedMessage(), OurNotification.Type.EXCEPTION);
		}
		
	}
}
