/*
 * Builds lists of event ids for the action log from filter settings, either from a UI Filter or
 * from the stored DbActionLogFilter that the service returns. It also maps node types, sort
 * columns, directions and severities to integer codes or levels. Both pick methods walk every
 * event catalog in the CenterContext singleton's action sets and use pickRefEventIds to add child
 * events. The constructor gets the service from SpringUtilCenter, and only the export path uses
 * it.
 */
package com.alroza.ppbe.center.core.xml.loglist.event;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventActionSet;
import com.alroza.ppbe.core.event.EventCategory;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.logging.exception.EventFilterException;
import com.alroza.ppbe.database.model.filedb.DbActionLogFilter;
import com.alroza.ppbe.database.service.DbActionLogFilterService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterUtil {

	/**
	 * Used only by pickEventIdForExport, which reads the stored filter through it on each call.
	 */
	private DbActionLogFilterService dbActionLogFilterService;
	public FilterUtil() {
		dbActionLogFilterService = SpringUtilCenter.getBean(DbActionLogFilterService.class);
	}
	
	/**
	 * Node type strings that nodeType(String) compares with case-sensitive equals.
	 */
	public static final String ALL	= "ALL";
	public static final String GROUP	= "GROUP";
	public static final String UPS		= "UPS";
	public static final String PDU		= "PDU";
	public static final String ATS		= "ATS";
	public static final String SYSTEM	= "SYSTEM";
	
	/**
	 * TIME gives 0 and EVENT gives 1. Any other column falls back to 0, the same as TIME.
	 */
	public int columnNameSort(ColumnName sort) {
		switch (sort) {
		case TIME:
			return 0;

		case EVENT:
			return 1;

		default:
			return 0;
		}
	}

	/**
	 * Gives the same codes as nodeType(String): UPS 1, PDU 2, ATS 3, GROUP 4, SYSTEM 5. Any other
	 * constant keeps the initial 0.
	 */
	public static int nodeType(NodeType type) {
		int nodeType = 0;
		switch (type) {
		case UPS:
			nodeType = 1;
			break;

		case PDU:
			nodeType = 2;
			break;

		case ATS:
			nodeType = 3;
			break;
			
		case GROUP:
			nodeType = 4;
			break;
			
		case SYSTEM:
			nodeType = 5;
			break;

		default:
			break;
		}
		return nodeType;
	}
	
	/**
	 * Null, empty or unmatched input gives 0. For example, "ups" gives 0 because the compare is
	 * case-sensitive.
	 */
	public static int nodeType(String nodeType) {
		if (nodeType == null || nodeType.isEmpty())
			return 0;
		
		else if (nodeType.equals(UPS))
			return 1;
		
		else if (nodeType.equals(PDU))
			return 2;
		
		else if (nodeType.equals(ATS))
			return 3;
		
		else if (nodeType.equals(GROUP))
			return 4;
		
		else if (nodeType.equals(SYSTEM))
			return 5;
		
		else
			return 0;
	}
	
	@SuppressWarnings("incomplete-switch")
	public List<Integer> pickEventIdsForUI(Filter filter) throws EventFilterException {
		
		boolean severe		= filter.getSeverity().isSevere();
		boolean warning		= filter.getSeverity().isWarning();
		boolean info		= filter.getSeverity().isInformation();
		
		boolean typePower	= filter.getCategory().isPower();
		boolean typeSystem	= filter.getCategory().isSystem();
		
		// 4: no severity selected, 5: no category selected
		if (!severe && !warning && !info)
			throw new EventFilterException(4);
		
		else if (!typeSystem && !typePower)
			throw new EventFilterException(5);
		
		else {
			
			List<Integer> filteredEventIds = new ArrayList<>();
			
			// A value above -1 switches to specific mode. In that mode the severity and category
			// flags only take part in the checks above and do not filter the result.
			int specificEventId = filter.getCategory().getSpecific();
			if (specificEventId > -1) {
				filteredEventIds.add(new Integer(specificEventId));
				
				// For each catalog, first add the children of the specific id. Then add each
				// visible event whose first restore id equals that id, along with that event's own
				// children. Example: with specific id 10, an event 20 with restore ids [10, 11] is
				// added, but an event 21 with [11, 10] is not, because only the first restore id
				// is read.
				Iterator<EventActionSet> itActionSet = CenterContext.getInstance().getEventActionSets().iterator();
				while (itActionSet.hasNext()) {
					EventCatalog catalog = itActionSet.next().getEvents();
					
					pickRefEventIds(catalog, filteredEventIds, specificEventId);
					
					for (Event event : catalog.getEvents()) {
						if (event.isHidden())
							continue;
						
						Iterator<Integer> itParamEventId = event.getRestoreIds().iterator();
						if (itParamEventId.hasNext()) {
							// The contains check keeps an id from being added twice when it turns
							// up again in a later catalog.
							if (itParamEventId.next().intValue() == specificEventId && !filteredEventIds.contains(event.getId())) {
								filteredEventIds.add(new Integer(event.getId()));
								pickRefEventIds(catalog, filteredEventIds, event.getId());
							}
						}
					}
				}
				
			}
			else if (!severe || !warning || !info || !typePower || !typeSystem) {
				
				// Reached only when at least one of the five flags is off. If all five are on and
				// no specific id is set, the method returns an empty list.
				Iterator<EventActionSet> itActionSet = CenterContext.getInstance().getEventActionSets().iterator();
				while (itActionSet.hasNext()) {
					EventActionSet actionSet = itActionSet.next();

					EventCatalog eventCatalog = actionSet.getEvents();
					Iterator<Event> itEvent  = eventCatalog.getEvents().iterator();
					while (itEvent.hasNext()) {
						Event event = itEvent.next();

						// An event is skipped only when it is disabled and its id is already in
						// the list. A disabled event that is not yet listed is still tested.
						if (!event.isEnabled() && filteredEventIds.contains(event.getId()))
							continue;
						
						boolean found = false;
						// MANAGEMENT events count under the system flag, and POWER events under
						// the power flag.
						if ((event.getEventCategory() == EventCategory.MANAGEMENT && typeSystem) || (event.getEventCategory() == EventCategory.POWER && typePower)) {

							// severity codes: 2 severe, 1 warning, 0 and 3 information
							switch (event.getSeverity()) {
							case 2: if (severe) found = true;
								break;
							case 1: if (warning) found = true;
								break;

							case 0:
							case 3: if (info) found = true;
								break;
							}

							// No contains check is made here, so an event found in several action
							// sets is added once for each.
							if (found)
								filteredEventIds.add(new Integer(event.getId()));
						}
					}
				}
				
			}
			return filteredEventIds;
		}
	}
	
	@SuppressWarnings("incomplete-switch")
	public List<Integer> pickEventIdForExport() throws EventFilterException {
		// Uses the same algorithm as pickEventIdsForUI, but the flags and the specific id come
		// from the stored filter.
		DbActionLogFilter filter = dbActionLogFilterService.getDbActionLogFilter();
		boolean severe		= filter.isSeveritySevere();
		boolean warning		= filter.isSeverityWarning();
		boolean info		= filter.isSeverityInfo();
		
		boolean typePower	= filter.isTypePower();
		boolean typeSystem	= filter.isTypeSystem();
		
		// 4: no severity selected, 5: no category selected
		if (!severe && !warning && !info)
			throw new EventFilterException(4);
		
		else if (!typeSystem && !typePower)
			throw new EventFilterException(5);
		
		else {
			
			List<Integer> filteredEventIds = new ArrayList<>();
			
			int specificEventId = filter.getSeveritySpecificEventId();
			if (specificEventId > -1) {
				filteredEventIds.add(new Integer(specificEventId));
				
				Iterator<EventActionSet> itActionSet = CenterContext.getInstance().getEventActionSets().iterator();
				while (itActionSet.hasNext()) {
					EventCatalog catalog = itActionSet.next().getEvents();
					
					pickRefEventIds(catalog, filteredEventIds, specificEventId);
					
					for (Event event : catalog.getEvents()) {
						if (event.isHidden())
							continue;
						
						Iterator<Integer> itParamEventId = event.getRestoreIds().iterator();
						if (itParamEventId.hasNext()) {
							if (itParamEventId.next().intValue() == specificEventId && !filteredEventIds.contains(event.getId())) {
								filteredEventIds.add(new Integer(event.getId()));
								pickRefEventIds(catalog, filteredEventIds, event.getId());
							}
						}
					}
				}
				
			}
			else if (!severe || !warning || !info || !typePower || !typeSystem) {
				
				Iterator<EventActionSet> itActionSet = CenterContext.getInstance().getEventActionSets().iterator();
				while (itActionSet.hasNext()) {
					EventActionSet actionSet = itActionSet.next();

					EventCatalog eventCatalog = actionSet.getEvents();
					Iterator<Event> itEvent  = eventCatalog.getEvents().iterator();
					while (itEvent.hasNext()) {
						Event event = itEvent.next();

						if (!event.isEnabled() && filteredEventIds.contains(event.getId()))
							continue;
						
						boolean found = false;
						if ((event.getEventCategory() == EventCategory.MANAGEMENT && typeSystem) || (event.getEventCategory() == EventCategory.POWER && typePower)) {

							// severity codes: 2 severe, 1 warning, 0 and 3 information
							switch (event.getSeverity()) {
							case 2: if (severe) found = true;
								break;
							case 1: if (warning) found = true;
								break;

							case 0:
							case 3: if (info) found = true;
								break;
							}

							if (found)
								filteredEventIds.add(new Integer(event.getId()));
						}
					}
				}
				
			}
			return filteredEventIds;
		}
	}
	
	/**
	 * Goes down one level only: it adds events whose parent id equals the given id, not their
	 * children. Ids already in the list are skipped.
	 */
	private void pickRefEventIds(EventCatalog eventCatalog, List<Integer> filteredEventIds, int specificEventId) {
		for (Event event : eventCatalog.getEvents()) {
			if (event.getParentEventId() == specificEventId && !filteredEventIds.contains(event.getId()))
				filteredEventIds.add(Integer.valueOf(event.getId()));
		}
	}
	
	public Event eventById(int eventId) {
		// Searches the context's single event catalog, not the action-set catalogs that the pick
		// methods walk.
		return CenterContext.getInstance().getEventCatalog().getEventById(eventId);
	}
	
	public Level levelByEvent(Event event) {
		// Uses the same severity codes as the filters. Any unknown code falls through to NONE.
		switch (event.getSeverity()) {
		case 2:
			return Level.SEVERE;
			
		case 1:
			return Level.WARNING;

		case 0:
		case 3:
			return Level.INFO;

		default:
			break;
		}
		return Level.NONE;
	}
	
	public int decideDirection(Direction direction) {
		// ASC gives 0. Anything else, including null, gives 1.
		return direction == Direction.ASC ? 0 : 1;
	}
}
