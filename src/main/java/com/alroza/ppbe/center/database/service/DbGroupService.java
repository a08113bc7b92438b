/*
 * Spring service for group records that rebuilds the group hierarchy in memory and offers lookups,
 * deletes and bulk writes. getGroupMap loads every group, adds a synthetic root with id -1 named
 * None, and links each group into its parent's children list; getGroupMapByParentId and
 * getGroupListWithChildrenOrder build on that linked map. Bulk inserts go either through the DAO's
 * saveAll or through a JdbcTemplate batch that writes explicit ids, and resetIdIndex2Max asks the
 * DAO to reset the DB_GROUP ID identity sequence to its maximum.
 */
package com.alroza.ppbe.center.database.service;

import com.alroza.ppbe.center.database.dao.filedb.DbGroupDao;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.database.config.DatabaseWhiteList;
import com.alroza.utility.Logger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DbGroupService {

    @Autowired
    DbGroupDao dbGroupDao;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Unwraps the Optional so callers get null instead of an empty Optional when no group has this
     * id.
     */
    public DbGroup getGroupById(long groupId) {
        Optional<DbGroup> optional = dbGroupDao.findById(groupId);
        if (optional.isPresent()) {
            return optional.get();
        }
        return null;
    }

    public List<DbGroup> getGroupsByParentId(long parentId) {
        return dbGroupDao.findByParentId(parentId);
    }

    /**
     * Builds the full linked map and keeps entries whose parent id equals the argument, keyed by
     * group id, so the returned groups already carry their populated children lists.
     */
    public Map<Long, DbGroup> getGroupMapByParentId(Long parentId) {
        Map<Long, DbGroup> returnMap = new HashMap<>();
        Map<Long, DbGroup> allGroupMap = getGroupMap();
        Iterator<Entry<Long, DbGroup>> it = allGroupMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Long, DbGroup> pair = it.next();
            DbGroup group = pair.getValue();
            if (group.getParentId().equals(parentId)) {
                returnMap.put(group.getId(), group);
            }
        }

        return returnMap;
    }

    /**
     * Returns a depth-first pre-order flattening that starts from the children of the synthetic
     * root, so the root itself is excluded and each group precedes its descendants. Example: root
     * children A and B, with C under A, gives A, C, B; sibling order follows the HashMap iteration
     * in getGroupMap.
     */
    public List<DbGroup> getGroupListWithChildrenOrder() {
        List<DbGroup> returnList = new ArrayList<>();

        Map<Long, DbGroup> groupMap = getGroupMap();
        DbGroup rootGroup = groupMap.get(Long.valueOf(-1));
        returnList.addAll(getChildrenGroup(rootGroup));

        return returnList;
    }

    /**
     * Adds only the descendants of the given group, never the group itself, and recurses only into
     * children whose list is non-empty.
     */
    private List<DbGroup> getChildrenGroup(DbGroup group) {
        ArrayList<DbGroup> children = new ArrayList<>();
        group.getChildrenGroupList().forEach((child) -> {
            children.add(child);
            if (child.getChildrenGroupList() != null && !child.getChildrenGroupList().isEmpty()) {
                children.addAll(getChildrenGroup(child));
            }
        });
        return children;
    }

    public Map<Long, DbGroup> getGroupMap() {
        Map<Long, DbGroup> groupMap = new HashMap<>();

        // The root with id -1 exists only in this map and gives top-level groups with parent id -1
        // something to attach to.
        DbGroup rootGroup = new DbGroup();
        rootGroup.setId(Long.valueOf(-1));
        rootGroup.setName("None");
        groupMap.put(Long.valueOf(-1), rootGroup);

        List<DbGroup> groupList = dbGroupDao.findAll();
        groupList.forEach((group) -> {
            groupMap.put(group.getId(), group);
        });

        // Linking runs after every group is in the map, so a parent is found regardless of load
        // order; a group whose parent id is missing is logged and left unlinked, so it never
        // appears in the ordered list.
        Iterator<Entry<Long, DbGroup>> it = groupMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Long, DbGroup> pair = it.next();
            DbGroup group = pair.getValue();

            // Skips the synthetic root so it is not linked under a parent of its own.
            if (group.getId() != Long.valueOf(-1).longValue()) {
                long parentId = group.getParentId();
                DbGroup parentGroup = groupMap.get(Long.valueOf(parentId));
                if (parentGroup != null) {
                    parentGroup.getChildrenGroupList().add(group);
                } else {
                    Logger.println(4, "DbGroupService, group parent not exist, parent id: " + parentId);
                }
            }
        }

        return groupMap;
    }

    /**
     * Scans all groups in memory and compares names ignoring case, so "Lab" matches an existing
     * "LAB".
     */
    public boolean isGroupNameExist(String groupName) {
        List<DbGroup> groupList = dbGroupDao.findAll();
        for (DbGroup group : groupList) {
            if (group.getName().equalsIgnoreCase(groupName)) {
                return true;
            }
        }
        return false;
    }

    public DbGroup save(DbGroup dbGroup) {
        return dbGroupDao.save(dbGroup);
    }

    public void saveGroupList(List<DbGroup> dbGroupList) {
        dbGroupDao.saveAll(dbGroupList);
    }

    /**
     * Inserts the groups with plain INSERT statements that include their ids, bypassing the DAO;
     * returns one update count per group in list order, or an empty array for null or empty input
     * without touching the database.
     */
    public int[] saveGroupListWithJdbcTemplate(List<DbGroup> dbGroupList) {
        if (dbGroupList == null || dbGroupList.isEmpty()) {
            return new int[0];
        }
        final String sql = "INSERT INTO DB_GROUP (id, parentId, name, energyConsumptionHighThreshold, energyConsumptionLowThreshold, totalLoad) VALUES (?, ?, ?, ?, ?, ?)";

        // The batch size equals the list size, so setValues is called exactly once for each index
        // from 0 to size minus 1.
        return jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
            @Override
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                DbGroup group = dbGroupList.get(i);

                // Nullable Long values go through setNullableLong so that null is sent as SQL NULL
                // of type BIGINT instead of failing on unboxing.
                setNullableLong(ps, 1, group.getId());
                setNullableLong(ps, 2, group.getParentId());
                ps.setString(3, group.getName());
                setNullableLong(ps, 4, group.getEnergyConsumptionHighThreshold());
                setNullableLong(ps, 5, group.getEnergyConsumptionLowThreshold());
                setNullableLong(ps, 6, group.getTotalLoad());
            }

            @Override
            public int getBatchSize() {
                return dbGroupList.size();
            }
        });
    }

    public long getGroupCount() {
        return dbGroupDao.count();
    }

    /**
     * A null id is ignored rather than passed to deleteById.
     */
    public void delete(Long groupId) {
        if (null != groupId) {
            dbGroupDao.deleteById(groupId);
        }
    }

    /**
     * Loads every group and deletes each one separately through the DAO, issuing one delete per
     * row.
     */
    public void deleteAll() {
        List<DbGroup> groupList = dbGroupDao.findAll();
        groupList.forEach((dbGroup) -> {
            dbGroupDao.delete(dbGroup);
        });
    }

    /**
     * Runs inside a transaction; the DAO receives table DB_GROUP, column ID and the management
     * white lists for table and column names.
     */
    @Transactional
    public void resetIdIndex2Max() {
        dbGroupDao.resetIdentitySequenceToMaxNativeSql("DB_GROUP", "ID", DatabaseWhiteList.getTableNameWhiteList("management"), DatabaseWhiteList.getColumnNameWhiteList("management"));
    }

    private void setNullableLong(PreparedStatement ps, int index, Long value) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.BIGINT);
        } else {
            ps.setLong(index, value);
        }
    }
}
