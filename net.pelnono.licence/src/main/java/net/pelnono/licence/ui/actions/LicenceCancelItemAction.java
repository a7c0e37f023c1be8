/*
 * Handler for the licence cancel command. It is enabled only while the dialog found in the e4
 * context reports unsaved changes. When fired, it publishes an ACTION event through the event
 * dispatcher, carrying the cancel button constant, the toolbar UUID from the context, the current
 * perspective and this command's id. The framework calls canExecute for enablement and execute
 * when the command fires, and the two methods share no state.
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
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.runtime.common.annotations.IsDirty;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.ui.api.e4.IE4Dialog;
import org.eclipse.osbp.ui.api.useraccess.IUserAccessService;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.eclipse.osbp.xtext.action.DialogActionEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceCancelItemAction {
	private static Logger log = LoggerFactory
			.getLogger("action."+LicenceCancelItemAction.class.getName());
	private static Map<String, Boolean> isGranted = new HashMap<String, Boolean>();

	private MUIElement activePart;


	public LicenceCancelItemAction() {
	}

	public MUIElement getActivePart() {
		return activePart;
	}

	/**
	 * Returns false when no IE4Dialog is in the context. Otherwise it invokes the dialog's method
	 * annotated with IsDirty through context injection and returns that boolean unchanged.
	 */
	@CanExecute
	public boolean canExecute(IEclipseContext eclipseContext, IUserAccessService userAccessService, IViewContext viewContext) {	
	IE4Dialog dialog = eclipseContext.get(IE4Dialog.class);
	if (dialog == null) {
		return false;
	}
	boolean result;
	// The cast unboxes the invoked method's return value. The dialog therefore needs an IsDirty
	// method that returns a boolean, and a null return would throw a NullPointerException here.
	result = (boolean) ContextInjectionFactory.invoke(dialog, IsDirty.class, eclipseContext);
	if (result) {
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
		// Any exception while reading the context, building the event or sending it is caught,
		// logged and shown to the user as an exception notification instead of being rethrown to
		// the command framework.
		try {
			log.debug("action execute called for licenceCancelItem");
			
			// the toolbar UUID
			String uuid = (String) eclipseContext.get("TOOLBAR_UUID");
			// get the perspective
			MPerspective perspective = eclipseContext.get(MPerspective.class);

			// create an event
			EventDispatcherEvent evnt = new EventDispatcherEvent(perspective, EventDispatcherEvent.EventDispatcherCommand.ACTION, uuid, 
					"net.pelnono.licence.ui.actions.licenceCancelItem");
			// set the button constant
			evnt.addItem(EventDispatcherEvent.EventDispatcherDataTag.BUTTON_ID, DialogActionEnum.DIALOG_ACTION_CANCEL);

			// send the event
			eventDispatcher.sendEvent(evnt);

		} catch (Exception e) {
			log.error("exception in licenceCancelItem:", e);
            OurNotification.show("exception in licenceCancelItem:",e.getLocalizedMessage(), OurNotification.Type.EXCEPTION);
		}
		
	}
}
