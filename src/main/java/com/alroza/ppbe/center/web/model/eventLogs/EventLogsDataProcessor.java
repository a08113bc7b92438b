/*
 * Turns one stored event log into display text in a chosen language: a localized description with
 * its placeholders filled, a level number, and its creation time in 12- or 24-hour form. The
 * constructor builds one message bundle for the locale, and every method shares it. getDescription
 * reads the event's template and parses the log's variables from sanitized JSON. It fills %n and
 * %-n placeholders through translateTemplateToI18nMessage, then replaces %Identity with the label
 * getIdentity builds from the device category, name and address.
 */
package com.alroza.ppbe.center.web.model.eventLogs;

import com.alroza.ppbe.center.core.CenterContext;
import com.alroza.ppbe.center.core.i18nMessagesEssential;
import com.alroza.ppbe.center.database.model.filedb.DbEventLog;
import com.alroza.ppbe.core.event.EventCategory2;
import com.alroza.ppbe.core.team.i18nMessages;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.json.JsonSanitizer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventLogsDataProcessor {
    DbEventLog log;
    private i18nMessages i18nMessage;
    Locale locale;

    /**
     * The locale drives both the message lookups and the date formatting in getLogTime and
     * getLogTime24H.
     */
    public EventLogsDataProcessor(DbEventLog log, String language) {
        this.log = log;
        this.locale = new Locale(language);
        i18nMessage = i18nMessagesEssential.createMessages();
        i18nMessage.setLocale(locale);
    }

    public String getDescription() {
        // The key is the fixed prefix plus the event id, so event id 12 looks up
        // eventDescription.eventId.12.
        String eventDesc = i18nMessage.getString("eventDescription." + "eventId." + log.getEventId());
        ArrayList<String> variables = new ArrayList<String>();
        // We need this list to be passed into the i18n translator.
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);
            String safeVariablesList = JsonSanitizer.sanitize(log.getVariables());
            variables = objectMapper.readValue(safeVariablesList, new TypeReference<ArrayList<String>>() {});
        } catch (Exception ex) {
            // Unreadable variables leave the list empty
        }

        // With the empty list left by a parse failure, substitution stops at once and the template
        // keeps its %1 and other placeholders.
        boolean isAccessory = false;
        // The first variable containing Accessory picks the accessory path. Its second
        // space-separated word is passed as the identity suffix, so "Accessory 2" passes "2".
        for(int i = 0; i < variables.size(); i++) {
            if (variables.get(i).contains("Accessory")) {
                eventDesc = translateTemplateToI18nMessage(eventDesc, variables, i18nMessage, 1);
                eventDesc = eventDesc.replace("%Identity", getIdentity(i18nMessage, log, variables.get(i).split(" ")[1]));
                isAccessory = true;
                break;
            }
        }
        // Without an accessory variable, the same substitution runs and %Identity gets no suffix.
        if (!isAccessory) {
            eventDesc = translateTemplateToI18nMessage(eventDesc, variables, i18nMessage, 1);
            eventDesc = eventDesc.replace("%Identity", getIdentity(i18nMessage, log, ""));
        }
        return eventDesc;
    }

    /**
     * Looks up the event's severity in the shared catalog by id and returns an EventLevel ordinal.
     * Reordering EventLevel therefore changes the numbers returned; for example, severity 3 yields
     * the position of LEVEL_TRIVIAL_INFO.
     */
    public int getLevel() {
        // Maps the event's priority to a log level; unknown priorities count as severe
        return switch (CenterContext.getInstance().getEventCatalog().getEventById(log.getEventId()).getSeverity()) {
            case 0 -> EventLevel.LEVEL_INFORMATION.ordinal();
            case 1 -> EventLevel.LEVEL_WARNING.ordinal();
            case 2 -> EventLevel.LEVEL_SEVERE.ordinal();
            case 3 -> EventLevel.LEVEL_TRIVIAL_INFO.ordinal();
            default -> EventLevel.LEVEL_SEVERE.ordinal();
        };

    }

    public String getLogTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(log.getCreateDate().getTime());
        // The instant is formatted in the JVM's default time zone on a 12-hour clock, and the
        // literal AM and PM are then replaced with localized labels. For example, 14:05:09 formats
        // as 02:05:09 PM before PM is swapped, and a locale whose marker text is not AM or PM
        // keeps its own marker.
        return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", locale)
                .format(new Date(calendar.getTimeInMillis()))
                .replace("AM", i18nMessage.getString("am__logs"))
                .replace("PM", i18nMessage.getString("pm__logs"));
    }

    public String getLogTime24H() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(log.getCreateDate().getTime());
        // Gives the same instant on a 0-23 hour clock with no marker, so 14:05:09 stays 14:05:09.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale)
                .format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Fills placeholders recursively, one level at a time. At level n it replaces every %n with
     * the nth variable; when there is no %n, it replaces every %-n with the message found using
     * the nth variable as its key. It then moves to n+1 until n reaches the list size. For
     * example, "%1 is %-2" with [UPS1, key.on] gives "UPS1 is " plus the message for key.on.
     */
    private String translateTemplateToI18nMessage(
            String template,
            ArrayList<String> variables,
            i18nMessages messenger,
            int itLevel) {
        try {
            if (variables == null) {
                return template;
            }
            if (template.contains("%" + itLevel)) {
                template = template.replace("%" + itLevel, variables.get(itLevel - 1));
                if (itLevel < variables.size()) {
                    return translateTemplateToI18nMessage(template, variables, messenger, itLevel + 1);
                } else {
                    return template;
                }
            } else if (template.contains("%-" + itLevel)) {
                // When a template holds both %n and %-n at one level, only %n is replaced, because
                // this branch is reached only without %n.
                template = template.replace("%-" + itLevel, messenger.getString(variables.get(itLevel - 1)));
                if (itLevel < variables.size()) {
                    return translateTemplateToI18nMessage(template, variables, messenger, itLevel + 1);
                } else {
                    return template;
                }
            } else {
                if (itLevel < variables.size()) {
                    return translateTemplateToI18nMessage(template, variables, messenger, itLevel + 1);
                } else {
                    return template;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A %n with no matching variable, such as %1 with an empty list, throws here and
            // returns the text substituted so far.
            return template;
        }
    }

    /**
     * Builds the source label that starts with the localized name of the EventCategory2 constant
     * at the log's device-type position. GROUP adds "(name) ", and other non-SYSTEM categories add
     * "(name || address) ", or "(address) " without a name, followed by the accessory text.
     */
    private String getIdentity(i18nMessages messenger, DbEventLog log, String accessroyString) {
        StringBuffer stringBuffer = new StringBuffer();
        String deviceDescription = "";
        // Go from an int log identity, to a human-readable description
        int identity = log.getDeviceType();
        // A device type at or beyond the number of EventCategory2 constants leaves the key empty,
        // so no lookup runs and the description stays empty.
        String deviceDescriptionKey = "";
        // The enum at log.getDeviceType() is the key to the description of the identities
        if (identity < EventCategory2.values().length) deviceDescriptionKey = EventCategory2.values()[identity].toString();
        // only look up a description when a key was found
        if (!deviceDescriptionKey.isEmpty()) deviceDescription = messenger.getString(deviceDescriptionKey);

        // SYSTEM events show only the category description, with no name or address.
        if (identity == EventCategory2.SYSTEM.ordinal()) {
            stringBuffer.append(deviceDescription);
        } else if (identity == EventCategory2.GROUP.ordinal()) {
            stringBuffer.append(deviceDescription);
            if (log.getDeviceName() != null && !log.getDeviceName().isEmpty()) {
                stringBuffer.append("(");
                stringBuffer.append(log.getDeviceName());
                stringBuffer.append(") ");
            }
        } else {
            stringBuffer.append(deviceDescription);
            if (log.getDeviceName() != null && !log.getDeviceName().isEmpty()) {
                stringBuffer.append("(");
                stringBuffer.append(log.getDeviceName());
                stringBuffer.append(" || ");
                stringBuffer.append(log.getDeviceIp());
                stringBuffer.append(") ");
                // The accessory text follows the closing parenthesis and space directly, with no
                // separator of its own.
                if (!accessroyString.isEmpty()) {
                    stringBuffer.append(accessroyString);
                }
            } else {
                stringBuffer.append("(");
                stringBuffer.append(log.getDeviceIp());
                stringBuffer.append(") ");
                if (!accessroyString.isEmpty()) {
                    stringBuffer.append(accessroyString);
                }
            }
        }
        return stringBuffer.toString();
    }
}
