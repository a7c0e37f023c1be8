/*
 * Each test builds DTOs with the static helpers, saves them through services obtained from
 * DtoServiceAccess, reads them back and checks keys, versions and links. After each test, clean
 * deletes every component and then every licence, so tests do not see each other's rows; the
 * register group test deletes its own group. One test opens a plain JDBC connection to check the
 * text stored in the component column.
 */
package net.pelnono.licence.base.dtos.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.LockModeType;

import net.pelnono.licence.base.TSEValidateionCodeProvider;
import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencableComponent;
import net.pelnono.licence.base.dtos.LicencedComponentDto;
import net.pelnono.licence.base.dtos.RegisterGroupDto;

import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.jpa.services.filters.LCompare;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Licences, components and register groups through their DTO services (H2 in memory). */
class PersistenceTest {

	private final IDTOService<ApplicationLicenceDto> licences = DtoServiceAccess.getService(ApplicationLicenceDto.class);
	private final IDTOService<LicencedComponentDto> components = DtoServiceAccess.getService(LicencedComponentDto.class);
	private final IDTOService<RegisterGroupDto> groups = DtoServiceAccess.getService(RegisterGroupDto.class);

	@AfterEach
	void clean() {
		// Components are deleted first, so no stored component still refers to a licence when the
		// licences are removed.
		components.find(new Query(), null, LockModeType.NONE).forEach(components::delete);
		licences.find(new Query(), null, LockModeType.NONE).forEach(licences::delete);
	}

	/**
	 * For example, licence("C1") stored through update gets the key C1-PC1 - 2.0 - 2030-01-31 from
	 * these fixed values, as the first test asserts.
	 */
	static ApplicationLicenceDto licence(String customer, LicencedComponentDto... parts) {
		ApplicationLicenceDto licence = new ApplicationLicenceDto();
		licence.setCustomerNumber(customer);
		licence.setComputerName("PC1");
		licence.setSoftwareVersion("2.0");
		// GregorianCalendar months start at 0, so the month is passed as Calendar.JANUARY; the
		// time of day is midnight.
		licence.setValidUntil(new GregorianCalendar(2030, Calendar.JANUARY, 31).getTime());
		for (LicencedComponentDto part : parts) {
			// setLicence also puts the component into the licence's list, which is how a single
			// licences.update later stores the components too.
			part.setLicence(licence);
		}
		return licence;
	}

	static LicencedComponentDto component(LicencableComponent kind, int users) {
		LicencedComponentDto component = new LicencedComponentDto();
		component.setComponent(kind);
		component.setNumberOfUsers(users);
		return component;
	}

	@Test
	void licenceIsSavedWithItsComponentsFoundAndDeleted() {
		ApplicationLicenceDto licence = licence("C1", component(LicencableComponent.XRechnung, 10), component(LicencableComponent.DHLShipment, 5));
		licence.setLicenceRecipientEmail("it@customer.example");
		// Only the licence is saved; both components get stored through it.
		licences.update(licence);
		// update writes the built key back into the same DTO that was passed in.
		assertEquals("C1-PC1 - 2.0 - 2030-01-31", licence.getLicenceDomKey());

		ApplicationLicenceDto read = licences.get(licence.getId());
		assertEquals("C1-PC1 - 2.0 - 2030-01-31", read.getLicenceDomKey());
		assertEquals("it@customer.example", read.getLicenceRecipientEmail());
		assertEquals(licence.getValidUntil(), read.getValidUntil());
		// sorted() orders enum constants by declaration order, so the expected list follows the
		// order in which LicencableComponent declares them.
		assertEquals(List.of(LicencableComponent.DHLShipment, LicencableComponent.XRechnung),
				read.getComponents().stream().map(LicencedComponentDto::getComponent).sorted().collect(Collectors.toList()));
		assertEquals(read.getId(), read.getComponents().get(0).getLicence().getId());

		licences.delete(read);
		assertNull(licences.get(licence.getId()));
		// Deleting the licence leaves its components in place, with their licence reference set to
		// null.
		assertNull(components.find(new Query(), null, LockModeType.NONE).iterator().next().getLicence());
	}

	@Test
	void savingAgainRebuildsTheKeyAndRaisesTheVersion() {
		ApplicationLicenceDto licence = licence("C2");
		licences.update(licence);
		Integer first = licence.getVersion();
		licence.setComputerName("PC9");
		licences.update(licence);
		// The key is rebuilt on the second save from the new computer name, C2-PC9 - 2.0 -
		// 2030-01-31.
		assertEquals("C2-PC9 - 2.0 - 2030-01-31", licences.reload(licence).getLicenceDomKey());
		assertNotEquals(first, licence.getVersion());
	}

	@Test
	void componentsAreStoredAsTextAndFoundByComponentAndLicence() throws Exception {
		ApplicationLicenceDto licence = licence("C3");
		licences.update(licence);
		LicencedComponentDto component = component(LicencableComponent.GLSShipment, 3);
		component.setLicence(licences.get(licence.getId()));
		components.update(component);

		// A named in-memory H2 database is shared within the JVM while a connection is open, so
		// this URL reaches the rows the services wrote.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:licenceData", "sa", "");
				ResultSet rows = connection.createStatement().executeQuery("SELECT COMPONENT FROM LICENCED_COMPONENT")) {
			assertTrue(rows.next());
			// The enum is stored as the constant's name text, not as its ordinal.
			assertEquals("GLSShipment", rows.getString(1));
		}
		// the platform's own enum is matched by its constant's name
		assertEquals(1, components.find(new Query(new LCompare.Equal("component",
				org.eclipse.osbp.licence.api.datatypes.LicencableComponent.GLSShipment)), null, LockModeType.NONE).size());
		// The filter follows the "licence.id" path from the component to its licence.
		assertEquals(1, components.find(new Query(new LCompare.Equal("licence.id", licence.getId())), null, LockModeType.NONE).size());
		assertEquals(0, components.find(new Query(new LCompare.Equal("component", LicencableComponent.XRechnung)), null, LockModeType.NONE).size());

		LicencedComponentDto twice = component(LicencableComponent.GLSShipment, 4);
		twice.setLicence(licences.get(licence.getId()));
		// The store rejects a second GLSShipment component on the same licence, and update reports
		// this as a RuntimeException.
		assertThrows(RuntimeException.class, () -> components.update(twice));
	}

	@Test
	void registerGroupGetsItsKeyAndCheckCode() {
		RegisterGroupDto group = new RegisterGroupDto();
		group.setGroupName("G1");
		group.setCustomerNumber("C1");
		group.setStoreNumber("S1");
		group.setComputerNames("PC1,PC2");
		groups.update(group);
		RegisterGroupDto read = groups.get(group.getId());
		// The register group key joins group, customer and store numbers with "/".
		assertEquals("G1/C1/S1", read.getLicenceDomKey());
		// The check code was computed on save from the four values, which checkAllSerial computes
		// again.
		assertTrue(TSEValidateionCodeProvider.checkAllSerial("G1", "C1", "S1", "PC1,PC2", read.getCheckCode()));

		read.setComputerNames("");
		read.setCheckCode("kept");
		groups.update(read);
		// With the computer names emptied, the code set by hand is kept rather than recomputed.
		assertEquals("kept", groups.get(group.getId()).getCheckCode());

		read.setStoreNumber(null);
		groups.update(read);
		// A null store number leaves the stored domain key null.
		assertNull(groups.get(group.getId()).getLicenceDomKey());
		groups.delete(read);
	}
}
