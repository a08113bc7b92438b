/*
 * JpaRepository for DbUser rows, adding single-row lookups by user name and by role.
 */
package com.alroza.ppbe.center.database.dao.filedb;

import com.alroza.ppbe.center.database.model.filedb.DbUser;

import org.springframework.data.jpa.repository.JpaRepository;

public interface DbUserDao extends JpaRepository<DbUser, Long> {
    /**
     * Returns null when no user has that name; Spring Data throws if several rows match.
     */
    DbUser findByUserName(String userName);

    /**
     * The same single-result rule applies here: a role held by more than one user makes this call
     * throw.
     */
    DbUser findByRole(String role);
}
