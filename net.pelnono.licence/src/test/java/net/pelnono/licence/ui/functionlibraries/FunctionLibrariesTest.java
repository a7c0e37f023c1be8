/*
 * Calls the dialogs' pre- and post-save functions of Licences and RegisterGroup directly, as the
 * dialogs would. The context passed in has a view context that serves the user. Once for the
 * class, a metadata service is bound and the application for the licence bundle is created. Each
 * test deletes the components, licences and groups it stored through the DTO services. The licence
 * tests check how the pre-save fills and signs a licence and how a component save rebuilds the
 * stored licence string. The group tests check the name rule, and that a changed check code does
 * not make the post-save return false.
 */
package net.pelnono.licence.ui.functionlibraries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.persistence.LockModeType;

import net.pelnono.licence.LicenceService;
import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencableComponent;
import net.pelnono.licence.base.dtos.LicencedComponentDto;
import net.pelnono.licence.base.dtos.RegisterGroupDto;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.ecview.core.common.context.ViewContext;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.licence.api.LicenceServiceBinder;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.eclipse.osbp.ui.api.metadata.DSLMetadataService;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.ui.api.user.User;
import org.eclipse.osbp.vaaclipse.addons.app.ApplicationContext;
import org.eclipse.osbp.vaaclipse.addons.app.VaadinE4Application;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.FrameworkUtil;

/** The functions that the dialogs call before and after a save. */
class FunctionLibrariesTest {

	/**
	 * Fetched per test instance. Rows stored through these services can be reloaded with get in
	 * the same test.
	 */
	private final IDTOService<ApplicationLicenceDto> licences = DtoServiceAccess.getService(ApplicationLicenceDto.class);
	private final IDTOService<LicencedComponentDto> components = DtoServiceAccess.getService(LicencedComponentDto.class);
	private final IDTOService<RegisterGroupDto> groups = DtoServiceAccess.getService(RegisterGroupDto.class);

	@BeforeAll
	static void startHost() {
		LicenceService.bindDSLMetadataService(new DSLMetadataService());
		// The pre-save test expects the software version to be filled from this application.
		new VaadinE4Application(new ApplicationContext(FrameworkUtil.getBundle(LicenceService.class)));
	}

	@AfterEach
	void clean() {
		// Components first, then licences, then groups.
		components.find(new Query(), null, LockModeType.NONE).forEach(components::delete);
		licences.find(new Query(), null, LockModeType.NONE).forEach(licences::delete);
		groups.find(new Query(), null, LockModeType.NONE).forEach(groups::delete);
	}

	/** The dialog's context: its view context serves the user. */
	static IEclipseContext dialog(IUser user) {
		ViewContext viewContext = new ViewContext();
		// The user is registered as a service of the view context under the interface name, not
		// set into the Eclipse context itself.
		viewContext.registerService(IUser.class.getName(), user);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IViewContext.class, viewContext);
		return context;
	}

	/**
	 * A shared context for a non-admin user, built once with the class.
	 */
	static final IEclipseContext USER = dialog(new User("anna", "anna@customer.example", Locale.ENGLISH, false));

	static ApplicationLicenceDto licence() {
		ApplicationLicenceDto licence = new ApplicationLicenceDto();
		licence.setCustomerNumber("4711");
		licence.setValidUntil(new GregorianCalendar(2030, Calendar.JANUARY, 31).getTime());
		// An empty version is treated as absent: the pre-save replaces it.
		licence.setSoftwareVersion("");
		return licence;
	}

	/** A well-formed signature of a key of the test's own, which the vendor's certificate refuses. */
	static String foreignSignature(String text) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(new ECGenParameterSpec("secp384r1"));
		Signature signer = Signature.getInstance("SHA384WithECDSA");
		// A new key pair on every call, so the signature can match no configured key.
		signer.initSign(generator.generateKeyPair().getPrivate());
		signer.update(text.getBytes());
		return Base64.getEncoder().encodeToString(signer.sign());
	}

	@Test
	void licencePreSaveFillsTheMissingValuesAndChecksOnlyASignedLicence() throws Exception {
		ApplicationLicenceDto licence = licence();
		// On an unsigned licence the pre-save returns true and fills the version, the local
		// computer name and the licence string.
		assertTrue(Licences.licencePreSave(licence, USER));
		assertEquals("1.0.0", licence.getSoftwareVersion());
		assertEquals(LicenceServiceBinder.getComputerName(), licence.getComputerName());
		// With no components yet, nothing follows the version field.
		assertEquals("4711#" + licence.getComputerName() + "#2030-01-31#1.0.0", licence.getLicenceString());

		licence.setCheckCode(foreignSignature(licence.getLicenceString()));
		// A well-formed foreign signature is refused, both for the ordinary user and for the admin
		// user below.
		assertFalse(Licences.licencePreSave(licence, USER));
		assertFalse(Licences.licencePreSave(licence, dialog(new User("vendor", "it@vendor.example", Locale.ENGLISH, true))));
		// The create pre-save accepts the same licence with the foreign code, and again with an
		// empty one.
		assertTrue(Licences.createLicencePreSave(licence, USER));
		licence.setCheckCode("");
		assertTrue(Licences.createLicencePreSave(licence, USER));
	}

	@Test
	void aComponentIsRefusedTwiceAndItsSaveRebuildsTheLicenceString() {
		ApplicationLicenceDto licence = licence();
		licence.setComputerName("PC1");
		licence.setSoftwareVersion("2.0");
		// Stored first so that the component can point at the stored copy.
		licences.update(licence);
		LicencedComponentDto first = new LicencedComponentDto();
		first.setComponent(LicencableComponent.XRechnung);
		first.setNumberOfUsers(3);
		first.setLicence(licences.get(licence.getId()));
		components.update(first);
		// The post-save rebuilds the stored licence string, which now ends with the kind and its
		// user count.
		assertTrue(Licences.licencedComponentPostSave(first, USER));
		assertEquals("4711#PC1#2030-01-31#2.0#XRechnung:3", licences.get(licence.getId()).getLicenceString());

		// Reloaded so that its component list comes from storage.
		ApplicationLicenceDto opened = licences.get(licence.getId());
		// Saving the component that is already stored passes.
		assertTrue(Licences.licencedComponentPreSave(opened.getComponents().get(0), USER));
		LicencedComponentDto again = new LicencedComponentDto();
		again.setComponent(LicencableComponent.XRechnung);
		again.setLicence(opened);
		// A second XRechnung entry on the same licence is refused.
		assertFalse(Licences.licencedComponentPreSave(again, USER));
	}

	@Test
	void registerGroupNamesHoldOnlyLettersDigitsHyphensAndUnderscores() {
		RegisterGroupDto group = new RegisterGroupDto();
		// A null name and non-ASCII letters both pass, so letters beyond ASCII count as letters.
		for (String name : new String[] { "Store-01_A", null, "Größe_Ü" }) {
			group.setGroupName(name);
			assertTrue(RegisterGroup.registerGroupPreSave(group, USER), name);
		}
		// A space is enough to refuse the name.
		group.setGroupName("Store 01");
		assertFalse(RegisterGroup.registerGroupPreSave(group, USER));
	}

	@Test
	void registerGroupPostSaveOnlyWarnsAboutAWrongCheckCode() {
		RegisterGroupDto group = new RegisterGroupDto();
		group.setGroupName("G1");
		group.setCustomerNumber("C1");
		group.setStoreNumber("S1");
		group.setComputerNames("PC1");
		groups.update(group);
		// Called on the stored group, and the result is true with its stored check code.
		assertTrue(RegisterGroup.registerGroupPostSave(group, USER));
		group.setCheckCode("changed");
		// Still true after the check code is changed.
		assertTrue(RegisterGroup.registerGroupPostSave(group, USER));
	}
}
