/*
 * Spring service over the daisy-chain-group DAO that looks up one group by id, groups every row by
 * parent id, and saves and deletes groups. Deleting by an id list runs a native query that fetches
 * at most 1000 matching rows, batch-deletes them, and repeats until nothing matches or a round cap
 * derived from the table size is reached.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbDaisyChainGroupDao;
import com.alroza.ppbe.center.database.model.filedb.DbDaisyChainGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbDaisyChainGroupService {

    @Autowired
    DbDaisyChainGroupDao dbDaisyChainGroupDao;

    /**
     * Returns null rather than an empty Optional when no row has this id, so callers must
     * null-check.
     */
    public DbDaisyChainGroup getDaisyChainGroupById(long id) {
        Optional<DbDaisyChainGroup> deviceOptional = dbDaisyChainGroupDao.findById(id);
        if (deviceOptional.isPresent()) {
            return deviceOptional.get();
        }
        return null;
    }

    public Map<Long, List<DbDaisyChainGroup>> getDaisyChainGroupListWithParentId() {

        Map<Long, List<DbDaisyChainGroup>> daisyGroupListMap = new HashMap<>();
        // A single findAll pass fills the map. Each parent id gets one shared list that grows as
        // its rows appear, and a null parent id becomes its own key because HashMap accepts null
        // keys.
        dbDaisyChainGroupDao.findAll().forEach(group -> {
            Long parentId = group.getParentId();
            List<DbDaisyChainGroup> daisyGroupList = daisyGroupListMap.get(parentId);
            if (daisyGroupList == null) {
                daisyGroupList = new ArrayList<>();
                daisyGroupListMap.put(parentId, daisyGroupList);
            }
            daisyGroupList.add(group);
        });

        return daisyGroupListMap;
    }

    public List<DbDaisyChainGroup> getDaisyChainGroupListByParentId(long parentId) {
        return dbDaisyChainGroupDao.findByParentId(parentId);
    }

    public DbDaisyChainGroup save(DbDaisyChainGroup group) {
        return dbDaisyChainGroupDao.save(group);
    }

    /**
     * A null id is ignored instead of being passed to deleteById.
     */
    public void delete(Long id) {
        if (id != null) {
            dbDaisyChainGroupDao.deleteById(id);
        }
    }

    public void deleteAll() {
        dbDaisyChainGroupDao.deleteAll();
    }

    public void deleteByDaisyChainGroupId(List<Long> daisyChainGroupIdList) {
        if (daisyChainGroupIdList != null && !daisyChainGroupIdList.isEmpty()) {
            final long DELETE_UPPER_LIMIT = 1000;
            // Round cap: with 2500 rows, 2500 / 1000 + 5 = 7 rounds, while three rounds of 1000
            // already cover every row.
            long loopCount = dbDaisyChainGroupDao.count() / DELETE_UPPER_LIMIT + 5;
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("DELETE_UPPER_LIMIT", DELETE_UPPER_LIMIT);
            paramMap.put("DAISY_CHAIN_GROUP_ID", daisyChainGroupIdList);
            String nativeSql = "SELECT TOP :DELETE_UPPER_LIMIT * FROM DB_DAISY_CHAIN_GROUP WHERE ID IN :DAISY_CHAIN_GROUP_ID";
		        // The same query and parameters run each round, and rows deleted in earlier rounds
		        // no longer match, so each round picks up the next chunk.
		        for (long count = 0; count < loopCount; count++) {
		          List<DbDaisyChainGroup> chainGroupList = dbDaisyChainGroupDao.findListByNativeSql(nativeSql,
		              DbDaisyChainGroup.class, paramMap);
              // An empty result means no matching rows remain, so the loop stops before the cap.
              if (chainGroupList == null || chainGroupList.isEmpty()) {
                    break;
              }

		          dbDaisyChainGroupDao.deleteInBatch(chainGroupList);
            }
        }
    }
}
