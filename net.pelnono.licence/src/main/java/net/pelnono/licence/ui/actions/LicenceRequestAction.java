/*
 * Handler for the licence request command. It hands both decisions to SendLicenceToSeller:
 * enablement comes from sendLicenceEnabled on the injected context, and execution passes
 * sendLicenceRequest to the Vaadin executor service as a runnable. It keeps no per-call state.
 */
package net.pelnono.licence.ui.actions;

import java.util.HashMap;
import java.util.Map;

import net.pelnono.licence.ui.functionlibraries.SendLicenceToSeller;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.osbp.utils.vaadin.OurNotification;
import org.eclipse.osbp.vaaclipse.api.VaadinExecutorService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenceRequestAction {
	private static Logger log = LoggerFactory
			.getLogger("action."+LicenceRequestAction.class.getName());
	private static Map<String, Boolean> isGranted = new HashMap<String, Boolean>();

	private MUIElement activePart;


	public LicenceRequestAction() {
	}

	public MUIElement getActivePart() {
		return activePart;
	}

	@CanExecute
	public boolean canExecute(IEclipseContext eclipseContext) {	
			
		return SendLicenceToSeller.sendLicenceEnabled(eclipseContext);
	}
	
    /**
	 * Executes the action.
	 * 
	 */
	@Execute
	public void execute(IEclipseContext eclipseContext,  final VaadinExecutorService executorService) {
		try {
			
			// The executor is stored in the context by its type before scheduling, so later
			// lookups of VaadinExecutorService in this context find this instance.
			eclipseContext.set(VaadinExecutorService.class, executorService);

			// The request runs inside the runnable handed to invokeLater, using the same context.
			// The catch below covers only exceptions raised before invokeLater returns.
			executorService.invokeLater(eclipseContext, new Runnable(){
				
				@Override
				public void run() {
					SendLicenceToSeller.sendLicenceRequest(eclipseContext);
				}
			});

			
			

		} catch (Exception e) {
			log.error("exception in licenceRequest:", e);
            OurNotification.show("exception in licenceRequest:",e.getLocalizedMessage(), OurNotification.Type.EXCEPTION);
		}
		
	}
}
