package com.alroza.ppbe.database.service;

import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.database.dao.filedb.DbActionsDao;
import com.alroza.ppbe.database.model.filedb.DbAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DbActionsService {

	// the events each category supports (center/core/dispatch/EventActionRegistry); every one needs its action
	private static final int[] SYSTEM_ACTION_IDS = {
			180, 181, 182, 183 };

	private static final int[] GROUP_ACTION_IDS = {
			180, 181, 182, 183 };

	private static final int[] UPS_ACTION_IDS = {
			2, 3, 4, 5, 6, 11, 12, 13, 14, 15, 16, 17, 18, 21, 22, 23,
			24, 25, 26, 27, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 79, 80,
			81, 82, 83, 84, 85, 86, 87, 88, 91, 92, 93, 94, 99, 100, 101, 102,
			108, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131,
			132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 143, 144, 148, 149, 150,
			151, 152, 153, 154, 155, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 180,
			181, 182, 183, 184, 185 };

	private static final int[] PDU_ACTION_IDS = {
			25, 26, 27, 34, 41, 45, 46, 47, 48, 49, 50, 53, 54, 57, 58, 59, 60, 61,
			62, 78, 79, 87, 88, 89, 90, 95, 96, 103, 158, 159, 160, 161, 162, 163,
			164, 165, 166, 167, 180, 181, 182, 183, 184, 185, 191, 192, 193, 194, 195, 196,
			197, 198, 199, 200 };

	private static final int[] ATS_ACTION_IDS = {
			25, 26, 27, 34, 41, 45, 46, 47, 48, 49, 50, 57, 58, 59, 60, 61,
			62, 78, 79, 87, 88, 89, 90, 95, 96, 103, 158, 159, 160, 161, 162, 163,
			164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 180, 181,
			182, 183, 184, 185 };

	@Autowired
	private DbActionsDao dbActionsDao;

	/**
	 * @return the actions of the category by event id (Event.getActionId()), ascending
	 */
	public Map<Integer, DbAction> getDbActionMapByCategory(EventCategory2 category) {
		Map<Integer, DbAction> actionMap = new LinkedHashMap<>();
		for (DbAction action : dbActionsDao.findByCategoryOrderByActionId(category)) {
			actionMap.put(action.getActionId(), action);
		}
		return actionMap;
	}

	/**
	 * Saves the action with its shutdown, broadcast, e-mail and command parts.
	 * @return the saved action, null when dbAction is null (an event without action)
	 */
	public DbAction save(DbAction dbAction) {
		if (dbAction == null) {
			return null;
		}
		return dbActionsDao.save(dbAction);
	}

	/**
	 * Stores an inactive action for every supported event that has none yet.
	 * @param module the module, "management" (the only one)
	 */
	public void initDefaultData(String module) {
		initDefaultActions(EventCategory2.SYSTEM, SYSTEM_ACTION_IDS);
		initDefaultActions(EventCategory2.UPS, UPS_ACTION_IDS);
		initDefaultActions(EventCategory2.PDU, PDU_ACTION_IDS);
		initDefaultActions(EventCategory2.ATS, ATS_ACTION_IDS);
		initDefaultActions(EventCategory2.GROUP, GROUP_ACTION_IDS);
	}

	private void initDefaultActions(EventCategory2 category, int[] actionIds) {
		Map<Integer, DbAction> storedActions = getDbActionMapByCategory(category);
		List<DbAction> newActions = new ArrayList<>();
		for (int actionId : actionIds) {
			if (!storedActions.containsKey(actionId)) {
				//nothing is invoked: shutdown, broadcast and e-mail delay -1, command delay 0
				DbAction action = new DbAction();
				action.setCategory(category);
				action.setActionId(actionId);
				newActions.add(action);
			}
		}
		if (!newActions.isEmpty()) {
			dbActionsDao.saveAll(newActions);
		}
	}
}
