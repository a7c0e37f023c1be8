/*
 * Exercises the licence service against a configuration file written once for the class, which
 * holds a freshly generated EC private key. The signing tests build licence DTOs with the helpers
 * below and let the service derive the licence string and check code. They then verify that check
 * code with the matching public key. The check tests feed the same DTOs to the binder's check and
 * compare sorted result strings. Licences and components stored through the DTO services are
 * deleted after each test. The configuration-file system property is global state, so the one test
 * that repoints it restores it in a finally block.
 */
package net.pelnono.licence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.LockModeType;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencableComponent;
import net.pelnono.licence.base.dtos.LicencedComponentDto;

import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.licence.api.LicenceCheckResult;
import org.eclipse.osbp.licence.api.LicenceServiceBinder;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.eclipse.osbp.system.configuration.api.ConfigurationServiceBinder;
import org.eclipse.osbp.vaaclipse.addons.app.ApplicationContext;
import org.eclipse.osbp.vaaclipse.addons.app.VaadinE4Application;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.FrameworkUtil;

/** Signing, checking, component licences, computer name and version. */
class LicenceServiceTest {

	@TempDir
	static Path folder;
	/**
	 * Its private half goes into the configuration, and the signing test verifies with its public
	 * half.
	 */
	static KeyPair keys;

	/** A key of the test's own in the configuration; the certificate stays the vendor's. */
	@BeforeAll
	static void configure() throws Exception {
		// A P-384 EC key, matching the SHA384withECDSA algorithm the signing test verifies with.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(new ECGenParameterSpec("secp384r1"));
		keys = generator.generateKeyPair();
		Path configuration = folder.resolve("licence.conf");
		// The key is stored as Base64 of its encoded form, under the global parameters section
		// that the service reads its signing key from.
		Files.writeString(configuration, "[GLOBAL_PARAMETERS]\nLicenceGenerationPrivateKey = "
				+ Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()) + "\n");
		// Every test of the class reads this file; withoutKeyTheCheckCodeStays swaps it
		// temporarily.
		System.setProperty(ConfigurationServiceBinder.CONFIGURATION_FILE_PROPERTY, configuration.toString());
	}

	@AfterEach
	void clean() {
		IDTOService<LicencedComponentDto> components = DtoServiceAccess.getService(LicencedComponentDto.class);
		IDTOService<ApplicationLicenceDto> licences = DtoServiceAccess.getService(ApplicationLicenceDto.class);
		// Components are removed before the licences they reference through setLicence.
		components.find(new Query(), null, LockModeType.NONE).forEach(components::delete);
		licences.find(new Query(), null, LockModeType.NONE).forEach(licences::delete);
	}

	/**
	 * Builds an unsaved licence with a fixed customer number and version. The computers text ends
	 * up verbatim in the licence string, and validUntil may be null.
	 */
	static ApplicationLicenceDto licence(String computers, Date validUntil) {
		ApplicationLicenceDto licence = new ApplicationLicenceDto();
		licence.setCustomerNumber("4711");
		licence.setComputerName(computers);
		licence.setValidUntil(validUntil);
		licence.setSoftwareVersion("1.2.3");
		return licence;
	}

	/**
	 * Only the back reference is set, yet the signing test expects each such component in the
	 * licence string, so setLicence is what attaches it.
	 */
	static void add(ApplicationLicenceDto licence, LicencableComponent kind, int users) {
		LicencedComponentDto component = new LicencedComponentDto();
		component.setComponent(kind);
		component.setNumberOfUsers(users);
		component.setLicence(licence);
	}

	static Date nextYear() {
		// One year ahead at local midnight, so licenceTooOld stays out of the results of the cases
		// meant to be current.
		return Date.from(LocalDate.now().plusYears(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	static List<String> results(List<LicenceCheckResult> results) {
		// Sorting the toString forms makes the comparisons independent of the order in which the
		// check reports its results.
		return results.stream().map(LicenceCheckResult::toString).sorted().collect(Collectors.toList());
	}

	@Test
	void signsTheLicenceStringWithTheConfiguredKey() throws Exception {
		ApplicationLicenceDto licence = licence("PC1,PC2", new GregorianCalendar(2030, Calendar.JANUARY, 31).getTime());
		add(licence, LicencableComponent.XRechnung, 10);
		add(licence, LicencableComponent.DHLShipment, 5);
		add(licence, LicencableComponent.DHLShipment, 7);
		LicenceService.enhanceWithSerialAndKey(licence);

		// The string is customer#computers#date#version, then one kind:users entry per kind. The
		// duplicated kind keeps the 5 users of its first entry, not 7, and DHLShipment comes
		// before XRechnung even though it was added later.
		assertEquals("4711#PC1,PC2#2030-01-31#1.2.3#DHLShipment:5#XRechnung:10", licence.getLicenceString());
		// The check code is the Base64 of a SHA384withECDSA signature over the UTF-8 bytes of the
		// licence string.
		Signature verifier = Signature.getInstance("SHA384WithECDSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(licence.getLicenceString().getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(licence.getCheckCode())));
	}

	@Test
	void withoutKeyTheCheckCodeStays() {
		// Kept so the finally block can restore the shared configuration for the other tests.
		String configuration = System.getProperty(ConfigurationServiceBinder.CONFIGURATION_FILE_PROPERTY);
		// A configuration file that does not exist leaves the service without a signing key.
		System.setProperty(ConfigurationServiceBinder.CONFIGURATION_FILE_PROPERTY, folder.resolve("missing.conf").toString());
		try {
			ApplicationLicenceDto licence = licence("PC1", null);
			licence.setCheckCode("old");
			LicenceService.enhanceWithSerialAndKey(licence);
			// The string is still built, and a null validity turns into a fixed default date in
			// the third field.
			assertEquals("4711#PC1#1900-01-01#1.2.3", licence.getLicenceString());
			// Without a key the earlier check code is kept rather than cleared.
			assertEquals("old", licence.getCheckCode());
		} finally {
			System.setProperty(ConfigurationServiceBinder.CONFIGURATION_FILE_PROPERTY, configuration);
		}
	}

	@Test
	void aLicenceSignedHereIsRefusedByTheVendorsCertificate() {
		String here = new LicenceService().getComputerName();
		// The local name appears lowercased and padded inside a list, and no wrongComputerName
		// warning is expected. So the check trims each listed name and compares without regard to
		// case.
		ApplicationLicenceDto licence = licence(" other , " + here.toLowerCase() + " ", nextYear());
		add(licence, LicencableComponent.GLSShipment, 2);
		LicenceService.enhanceWithSerialAndKey(licence);
		// The vendor's certificate does not match the test's key, so the signature error is the
		// only result.
		assertEquals(List.of("ERROR serialCheckValueWrong"), results(LicenceServiceBinder.checkLicence(licence)));

		licence.setValidUntil(new GregorianCalendar(2020, Calendar.JANUARY, 1).getTime());
		// A past validity adds licenceTooOld next to the signature error.
		assertEquals(List.of("ERROR licenceTooOld", "ERROR serialCheckValueWrong"), results(LicenceServiceBinder.checkLicence(licence)));

		licence.setComputerName("ELSEWHERE");
		// A computer outside the list yields a warning, not a third error.
		assertEquals(List.of("ERROR licenceTooOld", "ERROR serialCheckValueWrong", "WARNING wrongComputerName"),
				results(LicenceServiceBinder.checkLicence(licence)));

		ApplicationLicenceDto unsigned = licence(here, nextYear());
		// A licence that never got a check code fails the signature check the same way when
		// checked directly on a service instance.
		assertEquals(List.of("ERROR serialCheckValueWrong"), results(new LicenceService().checkLicence(unsigned)));
	}

	@Test
	void aComponentIsLicencedOnlyByAStoredLicenceThatPassesTheCheck() {
		ApplicationLicenceDto licence = licence(new LicenceService().getComputerName(), nextYear());
		add(licence, LicencableComponent.DHLShipment, 5);
		LicenceService.enhanceWithSerialAndKey(licence);
		// Stored so the component lookup can find it.
		DtoServiceAccess.getService(ApplicationLicenceDto.class).update(licence);

		List<String> checked = new ArrayList<>();
		// Records each licence id the lookup checks, together with its results, which shows that
		// the lookup goes through checkLicence.
		LicenceService service = new LicenceService() {
			@Override
			public List<LicenceCheckResult> checkLicence(IDto dto) {
				List<LicenceCheckResult> results = super.checkLicence(dto);
				checked.add(((ApplicationLicenceDto) dto).getId() + " " + results(results));
				return results;
			}
		};
		// The component is in the stored licence but the signature fails, so it is not licensed.
		// The record below shows that the one stored licence was checked exactly once.
		assertFalse(service.checkForValidLincence(org.eclipse.osbp.licence.api.datatypes.LicencableComponent.DHLShipment));
		assertEquals(List.of(licence.getId() + " [ERROR serialCheckValueWrong]"), checked);
	}

	@Test
	void reportsTheComputerNameAndTheProductVersion() throws Exception {
		String canonical = InetAddress.getLocalHost().getCanonicalHostName();
		// Expected: the first label of the canonical host name, upper-cased.
		assertEquals(canonical.split("\\.")[0].toUpperCase(), LicenceServiceBinder.getComputerName());

		new VaadinE4Application(new ApplicationContext(FrameworkUtil.getBundle(LicenceService.class)));
		// Asserted only after an application has been created for the licence bundle.
		assertEquals("1.0.0", LicenceServiceBinder.getSoftwareVersion());
	}
}
