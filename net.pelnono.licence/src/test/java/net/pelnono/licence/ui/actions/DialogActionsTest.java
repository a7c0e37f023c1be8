/*
 * Drives the licence dialog's toolbar handlers the way the Eclipse 4 injector does, by invoking
 * their @CanExecute and @Execute methods against hand-built contexts. The dialog helper puts an
 * E4Dialog, a view context with the main bean and a user access service into a fresh context. The
 * E4Dialog's four boolean flags are the dialog state each handler inspects. Grants are keyed by
 * class name, so each case uses an anonymous DTO subclass to keep its grants apart from other
 * cases. The last tests check the events the handlers dispatch and the commands that a provider
 * found through ServiceLoader adds to an application model.
 */
package net.pelnono.licence.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencedComponentDto;
import net.pelnono.licence.base.dtos.RegisterGroupDto;
import net.pelnono.licence.base.entities.RegisterGroup;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.MKeyBinding;
import org.eclipse.e4.ui.model.application.commands.impl.CommandsFactoryImpl;
import org.eclipse.e4.ui.model.application.impl.ApplicationFactoryImpl;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.ecview.core.common.context.ViewContext;
import org.eclipse.osbp.runtime.common.event.EventDispatcher;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherCommand;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherDataTag;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.ui.api.contextfunction.ICommandsProvider;
import org.eclipse.osbp.ui.api.e4.E4Dialog;
import org.eclipse.osbp.ui.api.e4.IE4Dialog;
import org.eclipse.osbp.ui.api.useraccess.AbstractAuthorization.Action;
import org.eclipse.osbp.ui.api.useraccess.AbstractAuthorization.Group;
import org.eclipse.osbp.ui.api.useraccess.IUserAccessService;
import org.eclipse.osbp.ui.api.useraccess.UserAccessService;
import org.eclipse.osbp.xtext.action.DialogActionEnum;
import org.junit.jupiter.api.Test;

/**
 * The toolbar handlers as the platform asks and runs them, and their registration. Each
 * handler keeps its grants per bean class, so each case uses a bean class of its own (anonymous
 * subclasses).
 */
class DialogActionsTest {

	/**
	 * JUnit makes a new instance for each test, so the grants made here do not reach other tests.
	 */
	private final UserAccessService access = new UserAccessService();
	/**
	 * One view context for all dialogs of a test. Each dialog call replaces its main bean, so
	 * contexts built earlier in the same test see the latest bean.
	 */
	private final ViewContext viewContext = new ViewContext();

	/**
	 * main may be null for a dialog without a bean, and dialog may be null for a context with no
	 * dialog at all.
	 */
	IEclipseContext dialog(E4Dialog dialog, Object main) {
		viewContext.setBean("main", main);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IE4Dialog.class, dialog);
		context.set(IViewContext.class, viewContext);
		context.set(IUserAccessService.class, access);
		return context;
	}

	static boolean enabled(Object handler, IEclipseContext context) {
		// Resolves the handler's @CanExecute parameters from the context; the cast expects a
		// Boolean result.
		return (Boolean) ContextInjectionFactory.invoke(handler, CanExecute.class, context);
	}

	@Test
	void saveNeedsAValidDirtyDialogAndTheRightToUpdate() {
		// The anonymous subclass gives this case a class name of its own to grant on.
		Object main = new ApplicationLicenceDto() {};
		access.grant(Group.DTO, Action.UPDATABLE, main.getClass().getName());
		// The tested enabling state for saving has the first, second and fourth flags set.
		assertTrue(enabled(new LicenceSaveItemAction(), dialog(new E4Dialog(true, true, false, true), main)));
		// Clearing the first flag disables saving.
		assertFalse(enabled(new LicenceSaveItemAction(), dialog(new E4Dialog(false, true, false, true), main)));
		// Clearing the second flag disables saving.
		assertFalse(enabled(new LicenceSaveItemAction(), dialog(new E4Dialog(true, false, false, true), main)));
		// Another bean class has no update grant, so an enabling dialog state is not enough.
		assertFalse(enabled(new LicenceSaveItemAction(), dialog(new E4Dialog(true, true, false, true), new LicencedComponentDto() {})));
		// a refusal for the DTO falls back to the entity's grant
		access.grant(Group.ENTITY, Action.UPDATABLE, RegisterGroup.class.getName());
		// The grant is keyed by the entity class name, not by the DTO subclass name that the bean
		// has.
		assertTrue(enabled(new LicenceSaveItemAction(), dialog(new E4Dialog(true, true, false, true), new RegisterGroupDto() {})));
	}

	@Test
	void newNeedsACleanDialogAndTheRightToCreate() {
		Object main = new ApplicationLicenceDto() {};
		access.grant(Group.DTO, Action.CREATABLE, main.getClass().getName());
		// Creating is enabled only in the tested all-false state.
		assertTrue(enabled(new LicenceNewItemAction(), dialog(new E4Dialog(false, false, false, false), main)));
		// The state that enables saving refuses creating.
		assertFalse(enabled(new LicenceNewItemAction(), dialog(new E4Dialog(true, true, false, true), main)));
		// A new subclass carries no create grant and is refused.
		assertFalse(enabled(new LicenceNewItemAction(), dialog(new E4Dialog(false, true, false, true), new ApplicationLicenceDto() {})));
	}

	@Test
	void deleteNeedsAPositionedStoredRecordAndTheRightToDelete() {
		Object main = new ApplicationLicenceDto() {};
		access.grant(Group.DTO, Action.DELETABLE, main.getClass().getName());
		// Delete is enabled with the second and fourth flags set.
		assertTrue(enabled(new LicenceDeleteItemAction(), dialog(new E4Dialog(false, true, false, true), main)));
		// Setting the third flag disables deleting.
		assertFalse(enabled(new LicenceDeleteItemAction(), dialog(new E4Dialog(false, true, true, true), main)));
		// Clearing the fourth flag disables deleting.
		assertFalse(enabled(new LicenceDeleteItemAction(), dialog(new E4Dialog(false, true, false, false), main)));
		// A new subclass without a delete grant is refused in the same state.
		assertFalse(enabled(new LicenceDeleteItemAction(), dialog(new E4Dialog(false, true, false, true), new ApplicationLicenceDto() {})));
	}

	@Test
	void aGrantIsNotHandedToTheHandlersOfAnotherSession() {
		Object main = new ApplicationLicenceDto() {};
		// One bean class gets all three grants, and each handler is then asked with the granting
		// service and with a fresh one.
		for (Action action : new Action[] { Action.UPDATABLE, Action.CREATABLE, Action.DELETABLE }) {
			access.grant(Group.DTO, action, main.getClass().getName());
		}
		// At each index, the state that enabled the matching handler in the tests above.
		E4Dialog[] enabling = { new E4Dialog(true, true, false, true), new E4Dialog(false, false, false, false), new E4Dialog(false, true, false, true) };
		Object[] granted = { new LicenceSaveItemAction(), new LicenceNewItemAction(), new LicenceDeleteItemAction() };
		// Separate instances, so a handler that already answered for the granting service is not
		// the one asked again.
		Object[] refused = { new LicenceSaveItemAction(), new LicenceNewItemAction(), new LicenceDeleteItemAction() };
		for (int i = 0; i < enabling.length; i++) {
			assertTrue(enabled(granted[i], dialog(enabling[i], main)));
			IEclipseContext otherUser = dialog(enabling[i], main);
			// A fresh access service stands for another user's session, and the same bean class
			// must now be refused.
			otherUser.set(IUserAccessService.class, new UserAccessService());
			assertFalse(enabled(refused[i], otherUser), refused[i].getClass().getSimpleName());
		}
	}

	@Test
	void cancelNeedsADirtyDialogAndNothingRunsWithoutADialogOrBean() {
		// Cancel needs no bean: it is enabled with a null main bean when only the first flag is
		// set.
		assertTrue(enabled(new LicenceCancelItemAction(), dialog(new E4Dialog(true, false, false, false), null)));
		// The first flag cleared disables cancel.
		assertFalse(enabled(new LicenceCancelItemAction(), dialog(new E4Dialog(false, true, true, true), null)));
		// With no dialog in the context, all four handlers are refused even though a bean is
		// present.
		IEclipseContext noDialog = dialog(null, new ApplicationLicenceDto());
		for (Object handler : new Object[] { new LicenceSaveItemAction(), new LicenceNewItemAction(), new LicenceDeleteItemAction(), new LicenceCancelItemAction() }) {
			assertFalse(enabled(handler, noDialog), handler.getClass().getSimpleName());
		}
		// A state that enables saving still refuses save, new and delete without a main bean;
		// cancel is left out because it works without one.
		IEclipseContext noBean = dialog(new E4Dialog(true, true, false, true), null);
		for (Object handler : new Object[] { new LicenceSaveItemAction(), new LicenceNewItemAction(), new LicenceDeleteItemAction() }) {
			assertFalse(enabled(handler, noBean), handler.getClass().getSimpleName());
		}
	}

	@Test
	void eachHandlerSendsItsButtonThroughTheDispatcher() {
		List<EventDispatcherEvent> sent = new ArrayList<>();
		EventDispatcher dispatcher = new EventDispatcher();
		// The receiver collects every dispatched event, in order.
		dispatcher.addEventReceiver(sent::add);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IEventDispatcher.class, dispatcher);
		// The toolbar id that the handlers read from the context.
		context.set("TOOLBAR_UUID", "toolbar-1");
		ContextInjectionFactory.invoke(new LicenceSaveItemAction(), Execute.class, context);
		ContextInjectionFactory.invoke(new LicenceNewItemAction(), Execute.class, context);
		ContextInjectionFactory.invoke(new LicenceDeleteItemAction(), Execute.class, context);
		ContextInjectionFactory.invoke(new LicenceCancelItemAction(), Execute.class, context);

		// Each handler sends one event, in invocation order. Its sender is its command id inside
		// the actions package, and its BUTTON_ID is the matching DialogActionEnum value.
		assertEquals(List.of("licenceSaveItem DIALOG_ACTION_SAVE", "licenceNewItem DIALOG_ACTION_NEW",
				"licenceDeleteItem DIALOG_ACTION_DELETE", "licenceCancelItem DIALOG_ACTION_CANCEL"),
				sent.stream().map(e -> e.getSender().replace("net.pelnono.licence.ui.actions.", "") + " "
						+ e.getData().get(EventDispatcherDataTag.BUTTON_ID)).toList());
		// Every event uses the ACTION command, and the toolbar id from the context becomes its
		// topic.
		assertTrue(sent.stream().allMatch(e -> e.getCommand() == EventDispatcherCommand.ACTION && "toolbar-1".equals(e.getTopic())));
		assertTrue(sent.stream().allMatch(e -> e.getData().get(EventDispatcherDataTag.BUTTON_ID) instanceof DialogActionEnum));
	}

	@Test
	void theCommandsAreRegisteredInTheApplicationModel() {
		MApplication application = ApplicationFactoryImpl.eINSTANCE.createApplication();
		ICommandsProvider provider = java.util.ServiceLoader.load(ICommandsProvider.class).findFirst().orElseThrow();
		provider.init(application);
		// Without any binding table the provider adds no commands at all.
		assertTrue(application.getCommands().isEmpty());

		application.getBindingTables().add(CommandsFactoryImpl.eINSTANCE.createBindingTable());
		// Once a binding table exists, a second init adds the commands.
		provider.init(application);
		assertEquals(5, application.getCommands().size());
		List<MHandler> handlers = application.getHandlers();
		// Handlers and commands share positions: the fifth handler runs LicenceRequestAction for
		// the fifth command.
		assertEquals("bundleclass://net.pelnono.licence/net.pelnono.licence.ui.actions.LicenceRequestAction", handlers.get(4).getContributionURI());
		assertEquals(application.getCommands().get(4), handlers.get(4).getCommand());
		List<MKeyBinding> bindings = application.getBindingTables().get(0).getBindings();
		// Only the save command gets a key binding. Its element id matches the sender the save
		// handler uses in its events.
		assertEquals(1, bindings.size());
		assertEquals("CTRL+ALT+S", bindings.get(0).getKeySequence());
		assertEquals("net.pelnono.licence.ui.actions.licenceSaveItem", bindings.get(0).getCommand().getElementId());
	}
}
