/*
 * Maps a Licence entity to a LicenceDto and back. It first delegates to the UUID base mapper for
 * id and version, then copies name, description, customer number, store number, computer names and
 * check code one to one through overridable hooks. It overrides the factory methods to produce
 * Licence types, and the hash methods to key context entries by the LicenceDto and Licence
 * classes. Because the base mapping methods call createDtoHash and createEntityHash virtually,
 * they use these Licence-specific keys as well.
 */
package net.pelnono.licence.dtos.mapper;

import net.pelnono.licence.dtos.LicenceDto;
import net.pelnono.licence.entities.Licence;

import org.eclipse.osbp.dsl.dto.lib.MappingContext;
import org.eclipse.osbp.runtime.common.hash.HashUtil;

@SuppressWarnings("all")
public class LicenceDtoMapper<DTO extends LicenceDto, ENTITY extends Licence> extends BaseUUIDDtoMapper<DTO, ENTITY> {

	public Licence createEntity() {
		return new net.pelnono.licence.entities.Licence();
	}
	
	public LicenceDto createDto() {
		return new net.pelnono.licence.dtos.LicenceDto();
	}
		
	/**
	 * Initializes and registers the DTO, then the base call repeats both steps under the same
	 * LicenceDto-based key and copies id and version. Only after that are the six Licence fields
	 * copied. Every getter on the entity throws a RuntimeException if the entity was disposed.
	 */
	public void mapToDTO(LicenceDto dto, Licence entity, MappingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		
		//set EntityRef and other back references
		dto.initialize(entity);
		
		//register in context
		context.register(createDtoHash(entity), dto);
		
		//do the super mapping
		super.mapToDTO(dto, entity, context);
		
		//map attributes
		dto.setName(toDto_name(entity, context));
		dto.setDescription(toDto_description(entity, context));
		dto.setCustomerNumber(toDto_customerNumber(entity, context));
		dto.setStoreNumber(toDto_storeNumber(entity, context));
		dto.setComputerNames(toDto_computerNames(entity, context));
		dto.setCheckCode(toDto_checkCode(entity, context));
		
	}
	
	/**
	 * Same order in the other direction: register the entity and the mapping root, and let the
	 * base mapper set id and version, which replaces the entity's generated UUID. Then the six
	 * Licence columns are overwritten from the DTO, nulls included.
	 */
	public void mapToEntity(LicenceDto dto, Licence entity, MappingContext context) {
		if (context == null) {
			throw new IllegalArgumentException("Please pass a context!");
		}
		// set entity ref and other back reference
		dto.initialize(entity);
		//register in context
		context.register(createEntityHash(dto), entity);
		context.registerMappingRoot(createEntityHash(dto), dto);
		
		//do the super mapping
		super.mapToEntity(dto, entity, context);
		
		//map attributes
		entity.setName(toEntity_name(dto, entity, context));
		entity.setDescription(toEntity_description(dto, entity, context));
		entity.setCustomerNumber(toEntity_customerNumber(dto, entity, context));
		entity.setStoreNumber(toEntity_storeNumber(dto, entity, context));
		entity.setComputerNames(toEntity_computerNames(dto, entity, context));
		entity.setCheckCode(toEntity_checkCode(dto, entity, context));
		
	}
	// to dto mappers
	
	protected String toDto_name(Licence in, MappingContext context){
		return in.getName();
		
	}
	
	// to entity mappers
	
	protected String toEntity_name(LicenceDto in, Licence parentEntity, MappingContext context){
		return in.getName();
		
	}
	
	// to dto mappers
	
	protected String toDto_description(Licence in, MappingContext context){
		return in.getDescription();
		
	}
	
	// to entity mappers
	
	protected String toEntity_description(LicenceDto in, Licence parentEntity, MappingContext context){
		return in.getDescription();
		
	}
	
	// to dto mappers
	
	protected String toDto_customerNumber(Licence in, MappingContext context){
		return in.getCustomerNumber();
		
	}
	
	// to entity mappers
	
	protected String toEntity_customerNumber(LicenceDto in, Licence parentEntity, MappingContext context){
		return in.getCustomerNumber();
		
	}
	
	// to dto mappers
	
	protected Integer toDto_storeNumber(Licence in, MappingContext context){
		// The Integer is passed on as is, so a null store number stays null rather than being
		// unboxed.
		return in.getStoreNumber();
		
	}
	
	// to entity mappers
	
	protected Integer toEntity_storeNumber(LicenceDto in, Licence parentEntity, MappingContext context){
		return in.getStoreNumber();
		
	}
	
	// to dto mappers
	
	protected String toDto_computerNames(Licence in, MappingContext context){
		return in.getComputerNames();
		
	}
	
	// to entity mappers
	
	protected String toEntity_computerNames(LicenceDto in, Licence parentEntity, MappingContext context){
		return in.getComputerNames();
		
	}
	
	// to dto mappers
	
	protected String toDto_checkCode(Licence in, MappingContext context){
		return in.getCheckCode();
		
	}
	
	// to entity mappers
	
	protected String toEntity_checkCode(LicenceDto in, Licence parentEntity, MappingContext context){
		return in.getCheckCode();
		
	}
	
	/**
	 * Overrides the base hash so that keys use LicenceDto.class; the inherited mapToDTO reaches
	 * this version too.
	 */
	public String createDtoHash(Object in) {
		return HashUtil.createObjectWithIdHash(LicenceDto.class, in);
	}
	
	public String createEntityHash(Object in) {
		return HashUtil.createObjectWithIdHash(Licence.class, in);
	}
}
