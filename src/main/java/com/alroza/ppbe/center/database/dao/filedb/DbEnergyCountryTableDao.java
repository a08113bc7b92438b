/*
 * Spring Data JPA repository for DbEnergyCountryTable entities, with the inherited CRUD operations
 * plus a lookup by countryCode.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbEnergyCountryTable;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbEnergyCountryTableDao extends JpaRepository<DbEnergyCountryTable, Long>{

	/**
	 * Returns null when no row has the code, and throws IncorrectResultSizeDataAccessException
	 * when several do.
	 */
	DbEnergyCountryTable findByCountryCode(String countryCode);
	
}
