/*
 * Shows licenced component records in a single info grid inside a Vaaclipse view, filtered by the
 * id of the owning licence. activate registers the view for user locale changes and dispatcher
 * events, and deactivate removes both registrations before the base view is destroyed. createView
 * builds the layout and the lookup collections. createComponents then swaps in a fresh grid that
 * createDtoGrid builds from a child context carrying locale, grid source id, selection events,
 * optional task input and an owner filter. receiveEvent moves the owner filter when a licence is
 * selected and refreshes the grid on refresh, save or delete events, and lastOwner carries the
 * chosen licence into any rebuilt grid.
 */
package net.pelnono.licence.ui.tables;

import com.vaadin.data.Container.Filter;
import com.vaadin.data.util.filter.Compare;
import com.vaadin.ui.Component;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.osbp.infogrid.api.IGridSourceFacade;
import org.eclipse.osbp.infogrid.vaaclipse.SingleInfoGridComponent;
import org.eclipse.osbp.osgi.hybrid.api.AbstractHybridVaaclipseView;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent;
import org.eclipse.osbp.runtime.common.event.EventDispatcherEvent.EventDispatcherCommand;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher;
import org.eclipse.osbp.runtime.common.event.IEventDispatcher.SynchronizingReceiver;
import org.eclipse.osbp.runtime.common.session.ISession;
import org.eclipse.osbp.runtime.common.types.ITypeProviderService;
import org.eclipse.osbp.ui.api.customfields.IBlobService;
import org.eclipse.osbp.ui.api.e4.IE4Table;
import org.eclipse.osbp.ui.api.layout.IViewLayoutManager;
import org.eclipse.osbp.ui.api.metadata.IDSLMetadataService;
import org.eclipse.osbp.ui.api.themes.IThemeResourceService;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.ui.api.user.IUser.UserLocaleListener;
import org.eclipse.osbp.utils.vaadin.ViewLayoutManager;
import org.eclipse.osbp.vaaclipse.common.ecview.api.IECViewSessionHelper;
import org.eclipse.osbp.xtext.datamart.common.olap.DerivedCellSet;
import org.eclipse.osbp.xtext.datamart.common.sql.OperativeDtoContainer;
import org.eclipse.osbp.xtext.table.common.CellSetFilterTable;
import org.eclipse.osbp.xtext.table.common.CellSetIndexedContainer;
import org.eclipse.osbp.xtext.table.common.PropertyLookup;
import org.eclipse.osbp.xtext.table.common.TableFilterDecorator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class LicencedComponentsGrid extends AbstractHybridVaaclipseView implements UserLocaleListener, SynchronizingReceiver,IE4Table {
	/**
	 * The logger name is the class name with a "tables." prefix.
	 */
	private static Logger log = LoggerFactory.getLogger("tables".concat(".").concat(LicencedComponentsGrid.class.getName()));

	/**
	 * Set only at the end of createView, so localeChanged does nothing while the decorator,
	 * tables, lookup map and layout manager are still null.
	 */
	private boolean initDone = false;
	private boolean isSelected = false;
	private VerticalLayout parent;
	private UI parentUi;

	@Inject
	private IEclipseContext eclipseContext;
	@Inject
	private IUser user;
	@Inject	
	private IEventDispatcher eventDispatcher;
	private ArrayList<Integer> coordinateSystem;
	private IViewLayoutManager layoutManager;
	@Inject	
	private IDSLMetadataService dslMetadataService;
	@Inject
	private IBlobService blobService;

	private long lastRefresh = 0;
	/**
	 * Licence id for the "licence.id" owner filter; createDtoGrid and receiveEvent both read and
	 * write it, so a grid rebuilt after a selection keeps that licence.
	 */
	private Object lastOwner;
	/**
	 * Lock object that makes receiveEvent handle one event at a time.
	 */
	private Object eventSynchronizer = new Object(); 
	@Inject
	private IGridSourceFacade gridSourceService;
	@Inject
	private IECViewSessionHelper ecviewPropsProvider;
	@Inject
	private ITypeProviderService bundleSpaceTypeProvider;

 	private SingleInfoGridComponent grid;

 	private Component dataComponent;
	private boolean mustRefresh = false;
	private HashMap<String,PropertyLookup> attributeLookupMap;
	
	private HashMap<Component, ArrayList<ArrayList<Integer>>> tabSheets;
	private CellSetIndexedContainer dataSourceContainer;
	private OperativeDtoContainer operativeDtoContainer;
	private ArrayList<CellSetFilterTable> tables;

	@Inject
	private IPresentationEngine renderingEngine;
	@Inject
	private IThemeResourceService themeResourceService;
	private TableFilterDecorator tableFilterDecorator;
	private ByteArrayInputStream is = null;

	@Inject
	public LicencedComponentsGrid(VerticalLayout parent, IEclipseContext context, MApplication app) {
		super(parent, context,app);
	}

	public ArrayList<Integer> getCoordinateSystem() {
		return coordinateSystem;
	}

	/**
	 * Always returns null and leaves operativeDtoContainer null, because the local cell set is
	 * never assigned before the check.
	 */
	public DerivedCellSet getCellSet(boolean limited) {

		operativeDtoContainer = null;

		DerivedCellSet cellSet = null;

		if (cellSet != null) {
			operativeDtoContainer = cellSet.getOperativeDtoContainer();
		}
		return cellSet;

	}

	@Override
	@Focus
	public void setFocus() {
		// grid exists only after createDtoGrid has run, so focus requests before that are ignored.
		if (grid != null) grid.focus();
	}

	@PostConstruct
	public void activate() {
		super.initView();
		// Both registrations are undone in deactivate, before destroyView runs.
		user.addUserLocaleListener(this);
		eventDispatcher.addEventReceiver(this);
	}

	@PreDestroy
	public void deactivate() {
		user.removeUserLocaleListener(this);
		eventDispatcher.removeEventReceiver(this);
		super.destroyView();
		
	}
	@Override
	public void createView(VerticalLayout parent) {

		// Publishes this view as the IE4Table in the view's context, where other code can look it
		// up.
		getContext().set(IE4Table.class,  this);

		tables = new ArrayList<CellSetFilterTable>();
		tableFilterDecorator = new TableFilterDecorator(dslMetadataService, user.getLocale());
		tableFilterDecorator.setTextChangeTimeout(500);

		parent.setPrimaryStyleName("osbp");
		parent.setId("parent");
    	parent.setSizeFull();
    		
		layoutManager = new ViewLayoutManager(); 
		// The layout manager supplies the data area that createComponents fills, so createView
		// must run first.
		layoutManager.init( parent);		

		this.parent = parent;
		coordinateSystem = new ArrayList<Integer>();
		attributeLookupMap = new HashMap<String, PropertyLookup>();
		tabSheets = new HashMap<Component, ArrayList<ArrayList<Integer>>>();
		initDone = true;

	}

	
	@Override
	public void createComponents() {

		// Any earlier grid is taken out of the data area first, so repeated calls do not stack
		// grids.
		if (dataComponent != null) {
			layoutManager.getDataArea().removeComponent(dataComponent);
			dataComponent = null;
		}

			dataComponent = createDtoGrid(); 
		dataComponent.setSizeFull();
		dataComponent.setId("dataComponent");
		
		layoutManager.getDataArea().addComponent(dataComponent);
		// An expand ratio of 1 gives the grid all the remaining space in the data area.
		layoutManager.getDataArea().setExpandRatio(dataComponent, 1);
	}

	@Override
	public void setEnableManualInput(boolean manualInput) {

	}

	@Override
	public void setInput(Object dto) {

	}

	private boolean getSelectById() {
		return true;
	}

	@Override
	public ISession getSession() {
		return eclipseContext.get(ISession.class);
	}

	public Component createDtoGrid() {
		// A child context keeps these grid settings local to this grid; ContextInjectionFactory
		// builds SingleInfoGridComponent from it at the end.
		IEclipseContext child = eclipseContext.createChild();
		child.set(Locale.class, user.getLocale());
		child.set("gridSourceId",
				      "net.pelnono.licence.ui.tables.LicencedComponentsGrid");
		// Keyed by topic, with insertion order kept; both entries are SELECT events sent as
		// "LicencedComponents" within the current perspective.
		LinkedHashMap<String, EventDispatcherEvent> selectionEvntList = new LinkedHashMap<>();
		MPerspective perspective = eclipseContext.get(MPerspective.class);
		EventDispatcherEvent evnt = new EventDispatcherEvent(
					perspective,
					EventDispatcherCommand.SELECT,
					"net.pelnono.licence.base.entities.LicencedComponent.id",
					"net.pelnono.licence.ui.tables.LicencedComponents");
				selectionEvntList.put(
					"net.pelnono.licence.base.entities.LicencedComponent.id",
					evnt);
			evnt = new EventDispatcherEvent(
					perspective,
					EventDispatcherCommand.SELECT,
					"net.pelnono.licence.base.entities.ApplicationLicence.id",
					"net.pelnono.licence.ui.tables.LicencedComponents");
				selectionEvntList.put(
					"net.pelnono.licence.base.entities.ApplicationLicence.id",
					evnt);
		child.set("selectionEvnt", selectionEvntList);
		
		// Task DTOs are handed to the grid only when the task's DTO type is exactly
		// LicencedComponentDto.
		if ("net.pelnono.licence.base.dtos.LicencedComponentDto"
						.equals(getTaskOperativeDtoFqn())) {
					child.set("inputdata", getTaskInitialOperativeDtos());
		}
		
		// "xxx" matches no licence, so the grid stays empty until an owner is selected
		if (lastOwner == null) {
			lastOwner = "xxx";
		}
		// The grid starts filtered to rows whose licence.id equals lastOwner, either the
		// placeholder or a licence chosen earlier.
		child.set("ownerFilter", new Compare.Equal(
				"licence.id", lastOwner));
		
		
		grid = ContextInjectionFactory.make(
				SingleInfoGridComponent.class,
				       child);
		return grid;
	}


	@Override
	public void localeChanged(Locale locale) {
		// Updates every locale-aware part that createView set up and retranslates the view label
		// under the new language tag.
		if(initDone) {
			tableFilterDecorator.setLocale(locale);
			for (CellSetFilterTable table: tables) table.setLocale(locale);
			Iterator<String> iterator = attributeLookupMap.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				attributeLookupMap.get(key).setLocale(locale);				
			}
			if (dataSourceContainer != null) dataSourceContainer.setLocale(locale);

			layoutManager.setLabelValue(dslMetadataService.translate(
					locale.toLanguageTag(), "LicencedComponents"));
		}

	}

	@Override
	public void receiveEvent(EventDispatcherEvent event) {
		synchronized (eventSynchronizer) {
			String topic =  event.getTopic();
			switch(event.getCommand()) {
				case SELECT:
					MPerspective perspective = eclipseContext.get(MPerspective.class);
					if(perspective != null) {
						MPart activePart = eclipseContext.getActive(MPart.class);
						// accepted_senders in the active part's transient data limits which
						// senders count; without that entry, any sender is accepted.
						ArrayList<String> allowedSenderParts = (ArrayList<String>)activePart.getTransientData().get("accepted_senders");
						// An event with no perspective applies everywhere; otherwise it must match
						// this view's perspective.
						if(event.getPerspective() == null || (perspective != null && event.getPerspective().equals(perspective))) {
							if((allowedSenderParts != null && allowedSenderParts.contains(event.getSender())) || allowedSenderParts == null) {
								// Events without an ID are skipped, as are events this view's own
								// sender name sent out.
								if(event.getData().containsKey(EventDispatcherEvent.EventDispatcherDataTag.ID) 
										&& !event.getSender().equals("net.pelnono.licence.ui.tables.LicencedComponents") ) {
								Filter f = null;
								Object id =  event.getData().get(EventDispatcherEvent.EventDispatcherDataTag.ID);
								Object dto =  event.getData().get(EventDispatcherEvent.EventDispatcherDataTag.DTO);
								// Only licence selections move the filter, e.g. ID 42 sets
								// lastOwner to 42 and the grid to licence.id == 42;
								// LicencedComponent.id selections pass these checks but change
								// nothing.
								if("net.pelnono.licence.base.entities.ApplicationLicence.id".equals(topic)) {
									// A null id restores the same placeholder owner that
									// createDtoGrid uses.
									if(id == null) {
										lastOwner = "xxx";
										f = new Compare.Equal("licence.id",lastOwner);
									} else {
										lastOwner = id;
										f = new Compare.Equal("licence.id",lastOwner);
									}
									// Without a grid only lastOwner changes, and createDtoGrid
									// applies it when the grid is built.
									if(this.grid != null) {
										this.grid.setContainerOwnerFilter((Compare.Equal)f);
									}
								}
							} //End Sender
							}
						} //End Perspective
					}
					break;
				case REFRESH:
				case SAVE:
				case DELETE:
					//skip events from this view fqn					
					if(!event.getSender().equals("net.pelnono.licence.ui.tables.LicencedComponents")) {
						// Only changes to the LicencedComponent entity reload the data, and only
						// when the grid's isSelected check returns false for this command.
						if(topic.equals("net.pelnono.licence.base.entities.LicencedComponent")) {
							if(this.grid != null && !this.grid.isSelected(event.getCommand())) this.grid.refreshData();
							}
					}
					break;
				default:
				break;
			}
		} //syncronized
	}
	/**
	 * lastRefresh is kept for subclasses; nothing else shown here reads or changes it.
	 */
	protected long getLastRefresh() {
		return lastRefresh;
	}

	protected void setLastRefresh(long lastRefresh) {
		this.lastRefresh = lastRefresh;
	}

}
