/*
 * Interface for types that expose an id of type ID through getId.
 */
package com.alroza.ppbe.database.dao.base;

public interface Identifiable<ID> {

	ID getId();
}
