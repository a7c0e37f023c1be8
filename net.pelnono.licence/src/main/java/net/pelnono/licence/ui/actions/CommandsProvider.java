/*
 * Adds five commands to the application model, each with one handler, plus a single key binding
 * for the save command. This OSGi component's init method receives the application and builds
 * every element with the e4 commands factory, appending them to the application's command and
 * handler lists. Each handler names an action class in this package through a bundleclass URI. The
 * framework then creates that class and calls its annotated can-execute and execute methods when
 * the command is evaluated or fired. Nothing is added unless the application already holds at
 * least one binding table.
 */
package net.pelnono.licence.ui.actions;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MBindingTable;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.MKeyBinding;
import org.eclipse.e4.ui.model.application.commands.impl.CommandsFactoryImpl;
import org.eclipse.osbp.ui.api.contextfunction.ICommandsProvider;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.component.annotations.Component;

/**
 * Registers the licence commands, their handlers and key bindings in the
 * application model.
 */
@Component
public class CommandsProvider implements ICommandsProvider {


	@Override
	public void init(MApplication application) {

		// When the application has no binding table, no commands, handlers or bindings are added
		// at all, because the whole registration sits inside this check.
		if (!application.getBindingTables().isEmpty()) {
			// With several binding tables, only the first one receives the shortcut added below.
			MBindingTable bindingTable = application.getBindingTables().get(0);

			MCommand command;
			MHandler handler;
			MKeyBinding binding;
			// The three locals are reused for every block. Each handler and binding takes the
			// command object created just before it, so within a block the command must be built
			// before its handler.
			command = CommandsFactoryImpl.eINSTANCE.createCommand();
			command.setElementId("net.pelnono.licence.ui.actions.licenceSaveItem");
			command.setCommandName("licenceSaveItem");
			application.getCommands().add(command);
			handler = CommandsFactoryImpl.eINSTANCE.createHandler();
			handler.setElementId("net.pelnono.licence.ui.actions.licenceSaveItemHandler");
			handler.setCommand(command);
			handler.setContributionURI("bundleclass://" + FrameworkUtil.getBundle(LicenceSaveItemAction.class).getSymbolicName() + "/" + "net.pelnono.licence.ui.actions.LicenceSaveItemAction");
			application.getHandlers().add(handler);
			binding = CommandsFactoryImpl.eINSTANCE.createKeyBinding();
			binding.setElementId("net.pelnono.licence.ui.actions.licenceSaveItemKeybinding");
			// Only the save command gets a shortcut, and it goes into the first binding table.
			binding.setKeySequence("CTRL+ALT+S");
			binding.setCommand(command);
			bindingTable.getBindings().add(binding);
			command = CommandsFactoryImpl.eINSTANCE.createCommand();
			command.setElementId("net.pelnono.licence.ui.actions.licenceNewItem");
			command.setCommandName("licenceNewItem");
			application.getCommands().add(command);
			handler = CommandsFactoryImpl.eINSTANCE.createHandler();
			handler.setElementId("net.pelnono.licence.ui.actions.licenceNewItemHandler");
			handler.setCommand(command);
			handler.setContributionURI("bundleclass://" + FrameworkUtil.getBundle(LicenceNewItemAction.class).getSymbolicName() + "/" + "net.pelnono.licence.ui.actions.LicenceNewItemAction");
			application.getHandlers().add(handler);
			command = CommandsFactoryImpl.eINSTANCE.createCommand();
			command.setElementId("net.pelnono.licence.ui.actions.licenceDeleteItem");
			command.setCommandName("licenceDeleteItem");
			application.getCommands().add(command);
			handler = CommandsFactoryImpl.eINSTANCE.createHandler();
			handler.setElementId("net.pelnono.licence.ui.actions.licenceDeleteItemHandler");
			handler.setCommand(command);
			handler.setContributionURI("bundleclass://" + FrameworkUtil.getBundle(LicenceDeleteItemAction.class).getSymbolicName() + "/" + "net.pelnono.licence.ui.actions.LicenceDeleteItemAction");
			application.getHandlers().add(handler);
			command = CommandsFactoryImpl.eINSTANCE.createCommand();
			command.setElementId("net.pelnono.licence.ui.actions.licenceCancelItem");
			command.setCommandName("licenceCancelItem");
			application.getCommands().add(command);
			handler = CommandsFactoryImpl.eINSTANCE.createHandler();
			handler.setElementId("net.pelnono.licence.ui.actions.licenceCancelItemHandler");
			handler.setCommand(command);
			handler.setContributionURI("bundleclass://" + FrameworkUtil.getBundle(LicenceCancelItemAction.class).getSymbolicName() + "/" + "net.pelnono.licence.ui.actions.LicenceCancelItemAction");
			application.getHandlers().add(handler);
			
			
			// Unlike the four dialog commands above, this handler does not send a dialog event;
			// its action class hands the work to the send-licence function library.
			command = CommandsFactoryImpl.eINSTANCE.createCommand();
			command.setElementId("net.pelnono.licence.ui.actions.licenceRequest");
			command.setCommandName("licenceRequest");
			application.getCommands().add(command);
			handler = CommandsFactoryImpl.eINSTANCE.createHandler();
			handler.setElementId("net.pelnono.licence.ui.actions.licenceRequestHandler");
			handler.setCommand(command);
			handler.setContributionURI("bundleclass://" + FrameworkUtil.getBundle(LicenceRequestAction.class).getSymbolicName() + "/" + "net.pelnono.licence.ui.actions.LicenceRequestAction");
			application.getHandlers().add(handler);

		}

	}

}
