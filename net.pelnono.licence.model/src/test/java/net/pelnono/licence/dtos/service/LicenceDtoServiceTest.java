/*
 * One test runs an older-model licence through the DTO service from start to end: save, find by
 * name, change and save again, then delete. Each step is checked against what get or find returns.
 */
package net.pelnono.licence.dtos.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.persistence.LockModeType;

import net.pelnono.licence.dtos.LicenceDto;

import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.jpa.services.filters.LCompare;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.junit.jupiter.api.Test;

/** Licences of the older model are saved and found in the unit configurationData. */
class LicenceDtoServiceTest {

	@Test
	void licenceIsSavedFoundAndDeleted() {
		IDTOService<LicenceDto> licences = DtoServiceAccess.getService(LicenceDto.class);
		LicenceDto licence = new LicenceDto();
		licence.setName("Store licence");
		licence.setCustomerNumber("4711");
		licence.setStoreNumber(12);
		licence.setComputerNames("PC1,PC2");
		licence.setCheckCode("abc");
		licences.update(licence);

		// iterator().next() throws NoSuchElementException when nothing matches, so a failed save
		// shows up on this line.
		LicenceDto found = licences.find(new Query(new LCompare.Equal("name", "Store licence")), null, LockModeType.NONE).iterator().next();
		assertEquals(licence.getId(), found.getId());
		assertEquals(Integer.valueOf(12), found.getStoreNumber());
		assertEquals("PC1,PC2", found.getComputerNames());
		// The int version starts at 0 in a new DTO and reads 1 after the first save.
		assertEquals(1, found.getVersion());

		found.setDescription("changed");
		// The copy returned by find is updated, not the original DTO, and get then returns the
		// changed description.
		licences.update(found);
		assertEquals("changed", licences.get(licence.getId()).getDescription());
		licences.delete(found);
		assertNull(licences.get(licence.getId()));
	}
}
