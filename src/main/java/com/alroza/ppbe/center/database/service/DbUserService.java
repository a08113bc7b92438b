/*
 * Wraps the user DAO with lookups by name, role and id, bulk save and delete, and first-run setup.
 * initDefaultData creates an admin account on an empty store. On a populated store it instead
 * rewrites the role of a user whose role is the literal "admin" to the value from AuthHeaders.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbUserDao;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.utility.Logger;

import java.sql.Timestamp;
import java.time.Clock;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbUserService {

    @Autowired
    private DbUserDao dbUserDao;

    public DbUser getDbUserByUserName(String userName){
        return dbUserDao.findByUserName(userName);
    }

    public DbUser getDbUserByRole(String role){
        return dbUserDao.findByRole(role);
    }

    /**
     * The Optional is unwrapped here, so callers get null rather than an empty Optional for an
     * unknown id.
     */
    public DbUser getDbUserById(Long id){
        Optional<DbUser> dbUser = dbUserDao.findById(id);
        if (dbUser.isPresent()) {
            return dbUser.get();
        } else {
            return null;
        }
    }

    public List<DbUser> getAllUsers(){
        return dbUserDao.findAll();
    }

    public DbUser save(DbUser dbUser){
        return dbUserDao.save(dbUser);
    }

    public void saveAll(List<DbUser> dbUserList){
        dbUserDao.saveAll(dbUserList);
    }

    public void deleteAll() {
        dbUserDao.deleteAll();
    }

    /**
     * A null id skips the delete and still returns true. An IllegalArgumentException from the DAO
     * is logged and reported as false instead of propagating.
     */
    public Boolean deleteDbUserById(Long id) {
        try{
            if (id != null) {
                dbUserDao.deleteById(id);
            }
            return true;
        } catch (IllegalArgumentException e){
            Logger.println(e);
            return false;
        }
    }

    public void initDefaultData() {
        List<DbUser> dbUserList = dbUserDao.findAll();
        // An empty user table gets one account with the admin role taken from AuthHeaders.
        if (dbUserList.size() == 0) {
            //create default data
            DbUser dbUser = new DbUser();
            dbUser.setUserName("admin");
            dbUser.setPassword("admin");
            dbUser.setRole(AuthHeaders.getAdminRole());
            // The timestamp comes from epoch milliseconds read off a UTC clock, so the stored
            // instant does not depend on the server's time zone.
            dbUser.setUpdatedTime(new Timestamp(Instant.now(Clock.systemUTC()).toEpochMilli()));
            dbUser.setUpdatedBy("Initialization");

            dbUserDao.save(dbUser);
        } else {
            // The lookup uses the literal role string "admin", and the match is then given
            // AuthHeaders.getAdminRole(). No update happens when no user has that literal role.
            DbUser dbUser = dbUserDao.findByRole("admin");
            if (dbUser != null) {
                dbUser.setRole(AuthHeaders.getAdminRole());
                dbUser.setUpdatedTime(new Timestamp(Instant.now(Clock.systemUTC()).toEpochMilli()));
                dbUser.setUpdatedBy("Initialization");

                dbUserDao.save(dbUser);
            }
        }
    }
}
