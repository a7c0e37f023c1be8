/*
 * Runs in Vaadin's init for each new UI. It registers the metadata service, then builds an
 * application model with one binding table that every commands provider found by ServiceLoader
 * initialises. It fills a fresh Eclipse context with model elements, the layout, the user, the
 * dispatcher and services, and lets context injection construct LicencedComponentsGrid. The
 * selection event goes out only after the grid has been built and the content set, so the grid
 * already exists when it is sent.
 */
package net.pelnono.licence.example;

import com.vaadin.annotations.Theme;
import com.vaadin.server.VaadinRequest;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.util.Locale;
import java.util.ServiceLoader;

import net.pelnono.licence.LicenceService;
import net.pelnono.licence.ui.tables.LicencedComponentsGrid;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.commands.impl.CommandsFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.advanced.impl.AdvancedFactoryImpl;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.impl.BasicFactoryImpl;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.osbp.infogrid.api.GridSourceFacade;
import org.eclipse.osbp.infogrid.api.IGridSourceFacade;
import org.eclipse.osbp.runtime.common.event.EventDispatcher;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherCommand;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherDataTag;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.runtime.common.types.ITypeProviderService;
import org.eclipse.osbp.ui.api.contextfunction.ICommandsProvider;
import org.eclipse.osbp.ui.api.customfields.IBlobService;
import org.eclipse.osbp.ui.api.metadata.DSLMetadataService;
import org.eclipse.osbp.ui.api.metadata.IDSLMetadataService;
import org.eclipse.osbp.ui.api.themes.IThemeResourceService;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.ui.api.user.User;
import org.eclipse.osbp.vaaclipse.addons.app.ApplicationContext;
import org.eclipse.osbp.vaaclipse.addons.app.VaadinE4Application;
import org.eclipse.osbp.vaaclipse.common.ecview.api.IECViewSessionHelper;
import org.osgi.framework.FrameworkUtil;

/**
 * Does the host's part for one page: binds the services, makes the application model and the
 * part's context, shows the components grid, and selects the licence that ?licence=ID names as
 * the licence table would.
 */
@Theme("valo")
public class ExampleUI extends UI {

	@Override
	protected void init(VaadinRequest request) {
		// Runs before the context is filled, because the context later takes its metadata service
		// from LicenceService.getMetadataService.
		LicenceService.bindDSLMetadataService(new DSLMetadataService());
		// this example is the product: its bundle is the branding bundle
		new VaadinE4Application(new ApplicationContext(FrameworkUtil.getBundle(ExampleUI.class)));

		MApplication application = MApplicationFactory.INSTANCE.createApplication();
		// The table is added before the providers run, so each provider's init sees an application
		// that already holds a binding table.
		application.getBindingTables().add(CommandsFactoryImpl.eINSTANCE.createBindingTable());
		// ServiceLoader finds providers through META-INF/services entries on the classpath; when
		// none are registered the loop calls nothing.
		for (ICommandsProvider provider : ServiceLoader.load(ICommandsProvider.class)) {
			provider.init(application);
		}

		MPerspective perspective = AdvancedFactoryImpl.eINSTANCE.createPerspective();
		VerticalLayout parent = new VerticalLayout();
		// Locale.ROOT only holds the place until the page's locale is set after the grid is built.
		User user = new User("example", "example@localhost", Locale.ROOT, false);
		EventDispatcher dispatcher = new EventDispatcher();
		// A context made this way has no parent, so lookups made during injection go no further
		// than the values set on it.
		IEclipseContext context = EclipseContextFactory.create();
		context.set(MApplication.class, application);
		context.set(MPerspective.class, perspective);
		context.set(MPart.class, BasicFactoryImpl.eINSTANCE.createPart());
		context.set(VerticalLayout.class, parent);
		context.set(IUser.class, user);
		context.set(IEventDispatcher.class, dispatcher);
		context.set(IDSLMetadataService.class, LicenceService.getMetadataService());
		context.set(IGridSourceFacade.class, new GridSourceFacade());
		// not served here
		context.set(IBlobService.class, null);
		context.set(IECViewSessionHelper.class, null);
		context.set(ITypeProviderService.class, null);
		context.set(IPresentationEngine.class, null);
		context.set(IThemeResourceService.class, null);
		// The constructed grid is not kept in a variable; the page shows whatever ends up in
		// parent, which becomes the content on the next line.
		ContextInjectionFactory.make(LicencedComponentsGrid.class, context);
		setContent(parent);
		// the user takes the page's locale, which labels the view
		user.setLocale(getLocale());

		// Null only when the parameter is absent; an empty ?licence= gives an empty string and
		// still sends the event.
		String licence = request.getParameter("licence");
		if (licence != null) {
			// The event is built with the same perspective object placed in the context, the
			// ApplicationLicence id attribute path and the source name licenceTable.
			EventDispatcherEvent event = new EventDispatcherEvent(perspective, EventDispatcherCommand.SELECT,
					"net.pelnono.licence.base.entities.ApplicationLicence.id", "licenceTable");
			// The raw request string is used as the ID item, without parsing or checking.
			event.addItem(EventDispatcherDataTag.ID, licence);
			dispatcher.sendEvent(event);
		}
	}
}
