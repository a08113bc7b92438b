package com.alroza.ppbe.core.event;

import com.alroza.ppbe.database.model.filedb.DbAction;
import com.alroza.ppbe.database.service.DbActionsService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * The stored actions (DB_ACTION) of one category, by event id (Event.getActionId()).
 */
public class EventActionStore {

	private final ApplicationContext context;
	private final EventCategory2 category;
	private Map<Integer, DbAction> actions = new LinkedHashMap<>();

	public EventActionStore(ApplicationContext context, EventCategory2 category) {
		this.context = context;
		this.category = category;
	}

	/**
	 * Reads the actions of the category from the database.
	 */
	public synchronized void load() {
		actions = getService().getDbActionMapByCategory(category);
	}

	/**
	 * @return the actions by event id, the store's own map
	 */
	public synchronized Map<Integer, DbAction> getMap() {
		return actions;
	}

	/**
	 * Saves every action of the map and keeps the saved ones.
	 */
	public synchronized void saveMap(Map<Integer, DbAction> map) {
		DbActionsService service = getService();
		Map<Integer, DbAction> saved = new LinkedHashMap<>();
		for (Map.Entry<Integer, DbAction> entry : map.entrySet()) {
			saved.put(entry.getKey(), service.save(entry.getValue()));
		}
		actions = saved;
	}

	/**
	 * @return the action of the event id as stored now (the settings screens save actions
	 *         straight through DbActionsService), null when there is none
	 */
	public DbAction getAction(int id) {
		return getService().getDbActionMapByCategory(category).get(id);
	}

	private DbActionsService getService() {
		return context.getBean(DbActionsService.class);
	}
}
