/*
 * Builds the licenced components grid with the Eclipse 4 injector, from a context holding the
 * services a host would supply, and then drives it only through dispatcher events. Before each
 * test, two licences and their components are stored, and the grid is placed into a Vaadin layout
 * where the helpers find it by component id. Select events on the licence id topic choose whose
 * components are listed, and save events on the component topic reload the list. The tests check
 * which events are filtered out by perspective, by accepted senders in the part's transient data,
 * and by the grid's own sender name. A last test checks that changing the user's locale updates
 * the view label.
 */
package net.pelnono.licence.ui.tables;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vaadin.ui.Component;
import com.vaadin.ui.Grid;
import com.vaadin.ui.Grid.Column;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.persistence.LockModeType;

import net.pelnono.licence.LicenceService;
import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencableComponent;
import net.pelnono.licence.base.dtos.LicencedComponentDto;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.impl.AdvancedFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.impl.BasicFactoryImpl;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.infogrid.api.GridSourceFacade;
import org.eclipse.osbp.infogrid.api.IGridSourceFacade;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.runtime.common.event.EventDispatcher;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherCommand;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherDataTag;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.eclipse.osbp.runtime.common.types.ITypeProviderService;
import org.eclipse.osbp.ui.api.customfields.IBlobService;
import org.eclipse.osbp.ui.api.metadata.DSLMetadataService;
import org.eclipse.osbp.ui.api.metadata.IDSLMetadataService;
import org.eclipse.osbp.ui.api.themes.IThemeResourceService;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.ui.api.user.User;
import org.eclipse.osbp.vaaclipse.common.ecview.api.IECViewSessionHelper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The components grid, made as the host makes it, follows the selected licence. */
class LicencedComponentsGridTest {

	/**
	 * Select events carry the chosen licence id on this topic.
	 */
	private static final String LICENCE_TOPIC = "net.pelnono.licence.base.entities.ApplicationLicence.id";
	/**
	 * Save events on this topic make the grid reload its rows.
	 */
	private static final String COMPONENT_TOPIC = "net.pelnono.licence.base.entities.LicencedComponent";
	/**
	 * The grid ignores any event sent under this name, whether a select or a save.
	 */
	private static final String OWN_SENDER = "net.pelnono.licence.ui.tables.LicencedComponents";

	private final IDTOService<ApplicationLicenceDto> licences = DtoServiceAccess.getService(ApplicationLicenceDto.class);
	private final IDTOService<LicencedComponentDto> components = DtoServiceAccess.getService(LicencedComponentDto.class);
	/**
	 * The grid's components are added to this injected layout, where find searches for them.
	 */
	private final VerticalLayout parent = new VerticalLayout();
	private final User user = new User("tester", "tester@customer.example", Locale.ENGLISH, false);
	/**
	 * The grid is reached only through this dispatcher. Rows are asserted right after sending, so
	 * the handling must be complete by then.
	 */
	private final EventDispatcher dispatcher = new EventDispatcher();
	/**
	 * An event reaches the grid only when it names this perspective.
	 */
	private final MPerspective perspective = AdvancedFactoryImpl.eINSTANCE.createPerspective();
	/**
	 * The part whose transient data may list the senders the grid accepts.
	 */
	private final MPart part = BasicFactoryImpl.eINSTANCE.createPart();
	private ApplicationLicenceDto licenceA;
	private ApplicationLicenceDto licenceB;

	@BeforeEach
	void makeGrid() {
		licenceA = licence("A", LicencableComponent.XRechnung, LicencableComponent.DHLShipment);
		licenceB = licence("B", LicencableComponent.GLSShipment);
		// Bound before the context reads the service back through getMetadataService.
		LicenceService.bindDSLMetadataService(new DSLMetadataService());

		IEclipseContext ctx = EclipseContextFactory.create();
		ctx.set(MApplication.class, MApplicationFactory.INSTANCE.createApplication());
		ctx.set(MPerspective.class, perspective);
		ctx.set(MPart.class, part);
		ctx.set(VerticalLayout.class, parent);
		ctx.set(IUser.class, user);
		ctx.set(IEventDispatcher.class, dispatcher);
		// The injector resolves every requested type from ctx, so each service the grid asks for
		// is put here, some of them as null.
		ctx.set(IDSLMetadataService.class, LicenceService.getMetadataService());
		ctx.set(IGridSourceFacade.class, new GridSourceFacade());
		// not served here
		ctx.set(IBlobService.class, null);
		ctx.set(IECViewSessionHelper.class, null);
		ctx.set(ITypeProviderService.class, null);
		ctx.set(IPresentationEngine.class, null);
		ctx.set(IThemeResourceService.class, null);
		// The test keeps no reference to the grid and reaches it only through the layout and the
		// dispatcher.
		ContextInjectionFactory.make(LicencedComponentsGrid.class, ctx);
	}

	@AfterEach
	void clean() {
		components.find(new Query(), null, LockModeType.NONE).forEach(components::delete);
		licences.find(new Query(), null, LockModeType.NONE).forEach(licences::delete);
	}

	private ApplicationLicenceDto licence(String customer, LicencableComponent... kinds) {
		ApplicationLicenceDto licence = new ApplicationLicenceDto();
		licence.setCustomerNumber(customer);
		licence.setComputerName("PC1");
		licence.setSoftwareVersion("2.0");
		licence.setValidUntil(new GregorianCalendar(2030, Calendar.JANUARY, 31).getTime());
		for (LicencableComponent kind : kinds) {
			// Components are attached before the single update, and the select tests show that
			// this update stores them with the licence.
			component(licence, kind);
		}
		licences.update(licence);
		return licence;
	}

	private LicencedComponentDto component(ApplicationLicenceDto licence, LicencableComponent kind) {
		LicencedComponentDto component = new LicencedComponentDto();
		component.setComponent(kind);
		// Kind and customer together make the descriptions of different licences differ.
		component.setDescription(kind.name() + " of " + licence.getCustomerNumber());
		component.setNumberOfUsers(5);
		component.setLicence(licence);
		return component;
	}

	/**
	 * Every helper event names the test's perspective and carries the id under the ID tag; the id
	 * may be null.
	 */
	private void send(EventDispatcherCommand command, String topic, String sender, Object id) {
		EventDispatcherEvent event = new EventDispatcherEvent(perspective, command, topic, sender);
		event.addItem(EventDispatcherDataTag.ID, id);
		dispatcher.sendEvent(event);
	}

	/**
	 * Depth-first search of the layout tree by component id. It returns null when nothing matches.
	 */
	private static Component find(Component component, String id) {
		if (id.equals(component.getId())) {
			return component;
		}
		if (component instanceof HasComponents) {
			for (Component child : (HasComponents) component) {
				Component found = find(child, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private Grid grid() {
		return (Grid) find(parent, "dataComponent");
	}

	private List<LicencableComponent> rows() {
		// The kinds of the container's rows, sorted in enum order so the assertions do not depend
		// on row order.
		return grid().getContainerDataSource().getItemIds().stream().map(row -> ((LicencedComponentDto) row).getComponent())
				.sorted().collect(Collectors.toList());
	}

	@Test
	void showsNoRowsBeforeASelection() {
		assertEquals(List.of(), rows());
		// Before any selection the container is empty, but the columns are already set, in this
		// order.
		assertEquals(List.of("component", "description", "numberOfUsers"),
				grid().getColumns().stream().map(Column::getPropertyId).collect(Collectors.toList()));
	}

	@Test
	void selectingALicenceShowsItsComponentsOnly() {
		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable", licenceA.getId());
		// Only licence A's two kinds are listed.
		assertEquals(List.of(LicencableComponent.DHLShipment, LicencableComponent.XRechnung), rows());

		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable", licenceB.getId());
		// A new selection replaces the rows rather than adding to them.
		assertEquals(List.of(LicencableComponent.GLSShipment), rows());

		// A select without an id clears the rows.
		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable", null);
		assertEquals(List.of(), rows());
	}

	@Test
	void selectionsFromOtherPerspectivesOrSendersNotAcceptedAreIgnored() {
		// A new perspective object, even in an otherwise valid event, keeps the grid empty.
		EventDispatcherEvent event = new EventDispatcherEvent(AdvancedFactoryImpl.eINSTANCE.createPerspective(),
				EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable");
		event.addItem(EventDispatcherDataTag.ID, licenceA.getId());
		dispatcher.sendEvent(event);
		assertEquals(List.of(), rows());

		// Once the part lists accepted senders, selects from any other sender are ignored.
		part.getTransientData().put("accepted_senders", new ArrayList<>(List.of("licenceTable")));
		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable", licenceA.getId());
		assertEquals(List.of(), rows());
		// A listed sender is accepted as before.
		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "licenceTable", licenceA.getId());
		assertEquals(List.of(LicencableComponent.DHLShipment, LicencableComponent.XRechnung), rows());
	}

	@Test
	void saveFromAnotherSenderShowsAComponentAddedMeanwhile() {
		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable", licenceA.getId());
		// Storing a component directly does not change the rows; they keep the earlier state.
		components.update(component(licences.get(licenceA.getId()), LicencableComponent.EuronicsWebservice));
		assertEquals(List.of(LicencableComponent.DHLShipment, LicencableComponent.XRechnung), rows());

		// A save on the component topic from another sender, with no id, reloads the selected
		// licence and shows the added kind.
		send(EventDispatcherCommand.SAVE, COMPONENT_TOPIC, "licenceDialog", null);
		assertEquals(List.of(LicencableComponent.DHLShipment, LicencableComponent.EuronicsWebservice,
				LicencableComponent.XRechnung), rows());
	}

	@Test
	void eventsOfItsOwnSenderAreIgnored() {
		// A select under the grid's own sender name leaves it empty.
		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, OWN_SENDER, licenceA.getId());
		assertEquals(List.of(), rows());

		send(EventDispatcherCommand.SELECT, LICENCE_TOPIC, "someTable", licenceA.getId());
		components.update(component(licences.get(licenceA.getId()), LicencableComponent.EuronicsWebservice));
		// A save under its own name does not reload either, so the component stored in between
		// stays hidden.
		send(EventDispatcherCommand.SAVE, COMPONENT_TOPIC, OWN_SENDER, null);
		assertEquals(List.of(LicencableComponent.DHLShipment, LicencableComponent.XRechnung), rows());
	}

	@Test
	void localeChangeSetsTheTranslatedLabel() {
		Label label = (Label) find(parent, "viewLabel");
		// The label stays empty until the user's locale changes.
		assertEquals("", label.getValue());
		user.setLocale(Locale.GERMANY);
		// Setting the locale is expected to fill the label at once with this text.
		assertEquals("Licenced components", label.getValue());
	}
}
