/*
 * Turns a device's event summary into localized message lines and an overall node state.
 * evaluateNodeState merges the severe, warning and info events into one map keyed by event id.
 * Each collect method then walks its own tier and drops events that other events outrank, either
 * by being present at all or by having a later time (hasEventAfter). The remaining events are
 * rendered either as a grouped outlet or bank message with an id list built by formatIdList, or
 * through formatEventItem with its placeholder substitution. The caller's list is refilled in
 * severe, warning, info order, and the state follows the highest tier that produced any message.
 */
package com.alroza.ppbe.center.core.dispatch;

import com.alroza.ppbe.center.core.DeviceEventSummary;
import com.alroza.ppbe.center.core.xml.facility.structure.EventItem;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.web.model.equipmentManagement.NodeState;
import com.alroza.ppbe.core.event.Event;
import com.alroza.ppbe.core.event.EventCatalog;
import com.alroza.ppbe.core.team.i18nMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class EventMessageFormatter
{
    private Locale locale;
    private i18nMessages i18nMessages;
    /**
     * Message keys for the reserved ids 9991 to 9999 in getStateText; normalKey is also used by
     * formatEventItem for id 9999.
     */
    private final String normalKey = "normal__dashboard";
    private final String powerOffKey = "power_off__dashboard";
    private final String shutdownKey = "shutdown__dashboard";
    private final String unknownKey = "unknown__dashboard";
    private final String suspendKey = "suspend__dashboard";
    private final String startedKey = "started__dashboard";
    private final String startingKey = "starting__dashboard";
    private final String stoppedKey = "stopped__dashboard";
    private final String stoppingKey = "stopping__dashboard";

    public EventMessageFormatter(Locale locale, i18nMessages i18nMessages)
    {
        this.locale = locale;
        this.i18nMessages = i18nMessages;
    }

    /**
     * Ids 9991 through 9999 map straight to the fixed dashboard keys above, and any other id is
     * looked up in a new EventCatalog for its name key. Either way the key is then translated
     * through i18nMessages, so 9997, for example, returns the text for shutdownKey.
     */
    public String getStateText(int stateId)
    {
        String ret = "";
        String eventTitle;
        switch (stateId)
        {
            // Java matches the case labels regardless of their order, so this default branch runs
            // only for ids that are not listed below.
            default:
                EventCatalog catalog = new EventCatalog();
                Event event = catalog.getEvent(stateId);
                eventTitle = event.getNameKey();
                break;
            case 9999:
                eventTitle = normalKey;
                break;
            case 9998:
                eventTitle = powerOffKey;
                break;
            case 9997:
                eventTitle = shutdownKey;
                break;
            case 9996:
                eventTitle = unknownKey;
                break;
            case 9995:
                eventTitle = suspendKey;
                break;
            case 9994:
                eventTitle = startedKey;
                break;
            case 9993:
                eventTitle = startingKey;
                break;
            case 9992:
                eventTitle = stoppedKey;
                break;
            case 9991:
                eventTitle = stoppingKey;
                break;
        }
        return i18nMessages.getString(eventTitle);
    }

    /**
     * Id 9999 yields the normal text with no parameter handling. Any other id is translated from
     * its catalog name key, and placeholders are filled only when the item carries display
     * parameters, starting at index 1.
     */
    private String formatEventItem(EventItem item)
    {
        String message = "";

        if (item.getId() == 9999)
        {
            message = i18nMessages.getString(normalKey);
        } else
        {
            EventCatalog catalog = new EventCatalog();
            Event event = catalog.getEvent(item.getId());

            message = i18nMessages.getString(event.getNameKey());
            // This size check keeps the recursion below from reading index 0 of an empty parameter
            // list.
            if (item.getDisplayParameter().size() != 0)
            {
                message = translateTemplateToI18nMessage(message, item.getDisplayParameter(), i18nMessages, 1);
            }
        }

        return message;
    }

    /**
     * Recurses over paramIndex from the given start up to parameter.size(). At each index, a "%n"
     * token is replaced with parameter n-1 as given; otherwise a "%-n" token is replaced with the
     * translation of parameter n-1 used as a key; if neither token is found, the index is skipped.
     * Example: "Outlet %1 is %-2" with ["3", "k"] becomes "Outlet 3 is " followed by the text for
     * key k.
     */
    private String translateTemplateToI18nMessage(String originMessage, ArrayList<String> parameter, i18nMessages i18nMessages, int paramIndex)
    {
        String message = originMessage;
        // The plain "%n" form is tested first, so a template holding both forms for the same index
        // gets only "%n" replaced at that step.
        if (message.contains("%" + paramIndex))
        {
            message = message.replace("%" + paramIndex, parameter.get(paramIndex - 1));
            // Recursion stops once paramIndex equals the list size, so no index past the last
            // parameter is read.
            if (paramIndex < parameter.size())
            {
                message = translateTemplateToI18nMessage(message, parameter, i18nMessages, paramIndex + 1);
            }
            return message;
        }
        else if (message.contains("%-" + paramIndex))
        {
            message = message.replace("%-" + paramIndex, i18nMessages.getString(parameter.get(paramIndex - 1)));
            if (paramIndex < parameter.size())
            {
                message = translateTemplateToI18nMessage(message, parameter, i18nMessages, paramIndex + 1);
            }
            return message;
        }
        else
        {
            if (paramIndex < parameter.size())
            {
                message = translateTemplateToI18nMessage(message, parameter, i18nMessages, paramIndex + 1);
            }
        }
        return message;
    }

    /**
     * Fills outputMsgList with the messages that remain after the suppression rules, and returns
     * the node state derived from which tiers produced messages.
     */
    public NodeState evaluateNodeState(DbDevice device, DeviceEventSummary deviceSummary, List<String> outputMsgList)
    {
        NodeState ret;

        // The list is cleared first so it holds only the result of this evaluation.
        outputMsgList.clear();

        // A single map spans all tiers so that each rule can test events from other tiers. If an
        // id appears in more than one tier, the later put wins (infos over warnings over severes),
        // and that item's time is what hasEventAfter sees.
        Map<Integer, EventItem> allEvents = new HashMap<Integer, EventItem>();
        deviceSummary.getSeveres().forEach(s -> allEvents.put(s.getId(), s));
        deviceSummary.getWarnings().forEach(s -> allEvents.put(s.getId(), s));
        deviceSummary.getInfos().forEach(s -> allEvents.put(s.getId(), s));

        List<String> severeMessages = collectSevereMessages(allEvents, deviceSummary.getSeveres());
        List<String> warningMessages = collectWarningMessages(allEvents, deviceSummary.getWarnings());
        List<String> infoMessages = collectInfoMessages(device, allEvents, deviceSummary.getInfos());

        outputMsgList.addAll(severeMessages);
        outputMsgList.addAll(warningMessages);
        outputMsgList.addAll(infoMessages);

        // The state follows the messages, not the raw events. A severe list holding only id 14
        // while id 12 is present yields no severe message, so the state falls to warning or
        // normal.
        if (!severeMessages.isEmpty())
        {
            ret = NodeState.STATE_SEVERE;
        }
        else if (!warningMessages.isEmpty())
        {
            ret = NodeState.STATE_WARNING;
        }
        else
        {
            // infos or no event at all: the callers ask only for a device that communicates
            ret = NodeState.STATE_NORMAL;
        }

        return ret;
    }

    /**
     * Unlike getStateText and formatEventItem, this method has no reserved ids and no parameter
     * substitution; it only translates the catalog name key.
     */
    public String getEventText(int eventId)
    {
        EventCatalog catalog = new EventCatalog();
        Event event = catalog.getEvent(eventId);
        return i18nMessages.getString(event.getNameKey());
    }

    /**
     * Output order follows the input list. Id 14 is dropped when 12 or 21 exists in any tier. Ids
     * 195 and 49 become one grouped message whose %ID is a "#"-prefixed id list. Every other id
     * goes through formatEventItem.
     */
    protected List<String> collectSevereMessages(Map<Integer, EventItem> eventMap, List<EventItem> severeEvents)
    {
        List<String> messages = new ArrayList<>();
        if (severeEvents.isEmpty()) return messages;

        for (EventItem event : severeEvents)
        {
            boolean needCollect = true;
            switch (event.getId())
            {
                case 14:
                    if (eventMap.containsKey(12) || eventMap.containsKey(21))
                    {
                        needCollect = false;
                    }
                    break;
                case 195:
                    // The plural key is chosen when there is more than one parameter. For example,
                    // parameters {"1","2","3","5"} replace %ID with "#1~#3,#5".
                    String keyName = event.getParameter().size() > 1 ? "outlets_overload" : "outlet_overload";
                    messages.add(i18nMessages.getString(keyName).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 49:
                    if (event.getParameter().size() > 1)
                    {
                        messages.add(i18nMessages.getString("banks_overload").replace("%ID", formatEventIds(true, event.getParameter())));
                    }
                    else
                    {
                        messages.add(i18nMessages.getString("bank_overload").replace("%ID", formatEventIds(true, event.getParameter())));
                    }
                    needCollect = false;
                    break;
            }
            if (needCollect)
            {
                messages.add(formatEventItem(event));
            }
        }

        return messages;
    }

    /**
     * The rules come in two kinds: presence-only checks (59, and part of 23) and later-time checks
     * through hasEventAfter (83, 91, 5, and part of 23). Ids 191, 198, 47, 45, 193 and 197 always
     * become grouped "#" id messages instead of the generic text.
     */
    private List<String> collectWarningMessages(Map<Integer, EventItem> eventMap, List<EventItem> warningEvents)
    {
        List<String> messages = new ArrayList<>();
        if (warningEvents.isEmpty()) return messages;

        for (EventItem event : warningEvents)
        {
            boolean needCollect = true;
            switch (event.getId())
            {
                // Example: warning 83 at time 100 and event 36 in the map at time 150 means
                // hasEventAfter is true, so 83 is dropped. If 36 had time 100 or less it would be
                // kept, because the comparison is strict.
                case 91:
                case 83:
                    if (hasEventAfter(eventMap, 36, event.getTime())
                            || hasEventAfter(eventMap, 14, event.getTime())
                            || hasEventAfter(eventMap, 34, event.getTime())
                            || hasEventAfter(eventMap, 16, event.getTime())
                            || hasEventAfter(eventMap, 35, event.getTime())
                            || hasEventAfter(eventMap, 18, event.getTime())
                            || hasEventAfter(eventMap, 17, event.getTime())
                            || hasEventAfter(eventMap, 37, event.getTime())
                            || hasEventAfter(eventMap, 94, event.getTime())
                            || hasEventAfter(eventMap, 93, event.getTime()))
                    {
                        needCollect = false;
                    }
                    break;
                case 59:
                    // A presence test only, so the relative times of 59 and 61 do not matter.
                    if (eventMap.containsKey(61))
                    {
                        needCollect = false;
                    }
                    break;
                case 191:
                    String keyName0 = event.getParameter().size() > 1 ? "outlets_low_load" : "outlet_low_load";
                    messages.add(i18nMessages.getString(keyName0).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 198:
                    String keyName1 = event.getParameter().size() > 1 ? "outlets_low_power_consumption" : "outlet_low_power_consumption";
                    messages.add(i18nMessages.getString(keyName1).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 47:
                    String keyName2 = event.getParameter().size() > 1 ? "banks_near_overload" : "bank_near_overload";
                    messages.add(i18nMessages.getString(keyName2).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 45:
                    String keyName5 = event.getParameter().size() > 1 ? "banks_low_load" : "bank_low_load";
                    messages.add(i18nMessages.getString(keyName5).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 193:
                    String keyName3 = event.getParameter().size() > 1 ? "outlets_near_overload" : "outlet_near_overload";
                    messages.add(i18nMessages.getString(keyName3).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 197:
                    String keyName4 = event.getParameter().size() > 1 ? "outlets_high_power_consumption" : "outlet_high_power_consumption";
                    messages.add(i18nMessages.getString(keyName4).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 5:
                    if (hasEventAfter(eventMap, 80, event.getTime())
                            || hasEventAfter(eventMap, 16, event.getTime())
                            || hasEventAfter(eventMap, 35, event.getTime())
                            || hasEventAfter(eventMap, 18, event.getTime())
                            || hasEventAfter(eventMap, 17, event.getTime())
                            || hasEventAfter(eventMap, 37, event.getTime())
                            || hasEventAfter(eventMap, 36, event.getTime()))
                    {
                        needCollect = false;
                    }
                    break;
                case 23:
                    // Ids 83 and 91 suppress this event at any time, while 80 suppresses it only
                    // when it is later than this event.
                    if (eventMap.containsKey(83) || eventMap.containsKey(91) || hasEventAfter(eventMap, 80, event.getTime()))
                    {
                        needCollect = false;
                    }
                    break;
            }
            if (needCollect)
            {
                messages.add(formatEventItem(event));
            }
        }
        return messages;
    }

    /**
     * The device is needed only for ids 93 and 94, whose id lists go through formatIdList with
     * isName false and the device's bank number.
     */
    private List<String> collectInfoMessages(DbDevice device, Map<Integer, EventItem> eventMap, List<EventItem> infoEvents)
    {
        List<String> messages = new ArrayList<>();
        if (infoEvents.isEmpty()) return messages;

        for (EventItem event : infoEvents)
        {
            boolean needCollect = true;
            switch (event.getId())
            {
                case 11:
                    if (eventMap.containsKey(12))
                    {
                        needCollect = false;
                    }
                    break;
                case 93:
                    // Ids 93 and 94 are silent only when both 91 and 83 are present; otherwise
                    // they always produce the grouped bank message.
                    if (eventMap.containsKey(91) && eventMap.containsKey(83))
                    {
                        needCollect = false;
                    } else
                    {
                        String keyName5 = event.getParameter().size() > 1 ? "ncl_banks_turn_on" : "ncl_bank_turn_on";
                        // With isName false, each id is listed on its own with no "#" and no
                        // ranges, so {"2","3","4"} gives "2,3,4".
                        messages.add(i18nMessages.getString(keyName5).replace("%ID", formatIdList(false, event.getParameter(), device.getBankNumber())));
                        needCollect = false;
                    }
                    break;
                case 94:
                    if (eventMap.containsKey(91) && eventMap.containsKey(83))
                    {
                        needCollect = false;
                    } else
                    {
                        String keyName6 = event.getParameter().size() > 1 ? "ncl_banks_turn_off" : "ncl_bank_turn_off";
                        messages.add(i18nMessages.getString(keyName6).replace("%ID", formatIdList(false, event.getParameter(), device.getBankNumber())));
                        needCollect = false;
                    }
                    break;
                case 17:
                    if (eventMap.containsKey(16))
                    {
                        needCollect = false;
                    }
                    break;
                case 18:
                    if (eventMap.containsKey(16))
                    {
                        needCollect = false;
                    }
                    break;
                case 36:
                case 37:
                    if (eventMap.containsKey(35))
                    {
                        needCollect = false;
                    }
                    break;
                case 16:
                case 35:
                    // Mixes presence tests for 12, 83, 91 and 34 with later-time tests for 80 and
                    // 14.
                    if (eventMap.containsKey(12) || eventMap.containsKey(83) || eventMap.containsKey(91) || eventMap.containsKey(34) || hasEventAfter(eventMap, 80, event.getTime()) || hasEventAfter(eventMap, 14, event.getTime()))
                    {
                        needCollect = false;
                    }
                    break;
                case 80:
                    if (eventMap.containsKey(12) || eventMap.containsKey(5) || eventMap.containsKey(35) || eventMap.containsKey(14))
                    {
                        needCollect = false;
                    }
                    break;
                case 21:
                    if (hasEventAfter(eventMap, 80, event.getTime())
                            || hasEventAfter(eventMap, 14, event.getTime())
                            || hasEventAfter(eventMap, 35, event.getTime())
                            || hasEventAfter(eventMap, 18, event.getTime())
                            || hasEventAfter(eventMap, 17, event.getTime())
                            || hasEventAfter(eventMap, 37, event.getTime())
                            || hasEventAfter(eventMap, 36, event.getTime())
                            || hasEventAfter(eventMap, 16, event.getTime()))
                    {
                        needCollect = false;
                    }
                    break;
                case 54:
                    // Ids 54, 53 and 95 always use the grouped "#" id form, with the plural key
                    // when there is more than one parameter.
                    String keyName7 = event.getParameter().size() > 1 ? "outlets_turn_off" : "outlet_turn_off";
                    messages.add(i18nMessages.getString(keyName7).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 53:
                    String keyName8 = event.getParameter().size() > 1 ? "outlets_turn_on" : "outlet_turn_on";
                    messages.add(i18nMessages.getString(keyName8).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
                case 95:
                    String keyName9 = event.getParameter().size() > 1 ? "banks_no_load" : "bank_no_load";
                    messages.add(i18nMessages.getString(keyName9).replace("%ID", formatEventIds(true, event.getParameter())));
                    needCollect = false;
                    break;
            }
            if (needCollect)
            {
                messages.add(formatEventItem(event));
            }
        }
        return messages;
    }

    /**
     * Passes the set size as nodeIndex, since the named form does not depend on a device bank
     * count.
     */
    private String formatEventIds(boolean isName, TreeSet<String> ids)
    {
        return formatIdList(isName, ids, ids.size());
    }

    /**
     * Copies the ids into a set ordered by numeric value, so "10" comes after "9", and then splits
     * them into runs of consecutive numbers. With isName true, a run of three or more collapses to
     * "#first~#last", while runs of one or two are listed singly. For example,
     * {"1","2","4","5","6"} gives "#1,#2,#4~#6".
     */
    private String formatIdList(boolean isName, TreeSet<String> ids,int nodeIndex)
    {
        String ret = "";
        String heading = "";
        // Every id must parse as an int, or both the comparator and splitIntoRanges throw
        // NumberFormatException.
        TreeSet<String> sortedSet = new TreeSet<String>(new NumericStringComparator());
        sortedSet.addAll(ids);

        if(isName){
            heading = "#";
        }

        // splitIntoRanges needs a String[], so the Object[] from toArray is copied into one.
        for (String[] seg : splitIntoRanges(Arrays.copyOf(sortedSet.toArray(), sortedSet.toArray().length, String[].class)))
        {
            if (!isName)
            {
                for (String eachId : seg)
                {
                    ret += heading + eachId + ",";
                }
            } else if (seg.length > 2)
            {
                ret += heading + seg[0] + "~"+ heading + seg[seg.length - 1] + ",";
            } else
            {
                for (String eachId : seg)
                {
                    ret += heading + eachId + ",";
                }
            }
        }

        // Without this guard, an empty id set would reach substring with an end index of -1.
        if (ret.isEmpty()) return ret;

        return ret.substring(0, ret.length() - 1);
    }

    /**
     * Compare strings as numbers
     *
     */
    class NumericStringComparator implements Comparator
    {
        @Override
        public int compare(Object obj1, Object obj2)
        {
            // Orders the two values by their integer value, not by string order.
            return Integer.valueOf(obj1.toString()) > Integer.valueOf(obj2.toString()) ? 1 : -1;
        }
    }

    // Splits a sorted list of numeric ids into runs of consecutive numbers
    private ArrayList<String[]> splitIntoRanges(String[] originList)
    {
        // Each pass scans until two neighbours differ by something other than 1, cuts off the run
        // up to that point, and repeats on the remainder; reaching the last index ends the final
        // run. For ["1","2","4","5","6"], pass one adds ["1","2"], and pass two adds ["4","5","6"]
        // whole.
        ArrayList<String[]> resultList = new ArrayList<>();
        String[] numbers = originList;
        while (numbers != null && numbers.length > 0)
        {
            for (int i = 0; i < numbers.length; i++)
            {
                int currNum = Integer.valueOf(numbers[i]);
                if (i == numbers.length - 1)
                {
                    resultList.add(numbers);
                    // The empty array ends the while loop after the final run is stored.
                    numbers = new String[]{};
                    break;
                } else if (Integer.valueOf(numbers[i + 1]) - currNum != 1)
                {
                    resultList.add(Arrays.copyOfRange(numbers, 0, i + 1));
                    numbers = Arrays.copyOfRange(numbers, i + 1, numbers.length);
                    break;
                }
            }
        }
        return resultList;
    }

    /**
     * Returns true only when the id is present and its time is strictly greater than targetTime;
     * an absent id or an equal time gives false.
     */
    private boolean hasEventAfter(Map<Integer, EventItem> eventMap, int eventId, long targetTime)
    {
        if (eventMap.containsKey(eventId))
        {
            return eventMap.get(eventId).getTime() > targetTime ? true : false;
        }
        return false;
    }
}
