/*
 * Exposes the notification settings REST endpoints under rest/v1/notifications, all delegating to
 * one injected EventActionOperator. The two GET endpoints return data composed by the operator as
 * JSON with status 200. Each of the five POST endpoints takes a list of EventActionData and asks
 * the operator to save it under one fixed EventCategory2. Only when that save reports success does
 * it record an account action log entry and answer 200; otherwise it answers 400 with no body and
 * writes no log.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.eventactions.EventActionData;
import com.alroza.ppbe.center.web.model.eventactions.EventActionGroupData;
import com.alroza.ppbe.center.web.model.eventactions.EventActionOperator;
import com.alroza.ppbe.center.web.model.eventactions.NotificationGroupSelectItems;
import com.alroza.ppbe.core.event.EventCategory2;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/notifications", produces = MediaType.APPLICATION_JSON_VALUE)
public class NotificationsController {

    /**
     * Single operator that does all reading, saving and action logging for this controller; the
     * controller holds no other mutable state.
     */
    @Autowired
    private EventActionOperator eventAcionOperator;

    /**
     * Menu key and page key (below) are the first two arguments of every action log call in this
     * class; only the last two keys differ per endpoint.
     */
    private final String SETTING_MENU_I18N_KEY = "setting__web_header";
    private final String NOTIFICATIONS_PAGE_I18N_KEY = "notifications__web_header";

    //get event list
    @GetMapping("/events_items")
    public ResponseEntity<NotificationGroupSelectItems> getNotificationSelectItems() {
        // The whole payload is built by the operator; this endpoint adds nothing and always
        // answers 200.
        NotificationGroupSelectItems groupList = eventAcionOperator.composeNotificationGroupSelectItems();
        return ResponseEntity.status(HttpStatus.OK).body(groupList);
    }

    //get EventAction list
    @GetMapping("/events")
    public ResponseEntity<EventActionGroupData> getNotificationEventActions() {
        EventActionGroupData groupData = eventAcionOperator.composeNotificationGroupData();
        return ResponseEntity.status(HttpStatus.OK).body(groupData);
    }

    /**
     * The five save endpoints below are identical except for the EventCategory2 passed to the save
     * and the final log key, so a change to one usually belongs in all five.
     */
    @PostMapping("/events/system")
    public ResponseEntity<?> saveSystemNotification(@RequestBody List<EventActionData> dataList) {
        // Saving comes before logging so a rejected list leaves no log entry; a false result falls
        // through to the 400 answer.
        if(eventAcionOperator.saveNotificationData(EventCategory2.SYSTEM, dataList)){
            eventAcionOperator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.NOTIFICATIONS_PAGE_I18N_KEY,  "account_action__common_action_apply", "account_action__notifications_system_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/events/group")
    public ResponseEntity<?> saveGroupNotification(@RequestBody List<EventActionData> dataList) {
        if(eventAcionOperator.saveNotificationData(EventCategory2.GROUP, dataList)){
            eventAcionOperator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.NOTIFICATIONS_PAGE_I18N_KEY,  "account_action__common_action_apply", "account_action__notifications_group_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/events/ups")
    public ResponseEntity<?> saveUpsNotification(@RequestBody List<EventActionData> dataList) {
        if(eventAcionOperator.saveNotificationData(EventCategory2.UPS, dataList)){
            eventAcionOperator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.NOTIFICATIONS_PAGE_I18N_KEY,  "account_action__common_action_apply", "account_action__notifications_ups_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/events/pdu")
    public ResponseEntity<?> savePduNotification(@RequestBody List<EventActionData> dataList) {
        if(eventAcionOperator.saveNotificationData(EventCategory2.PDU, dataList)){
            eventAcionOperator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.NOTIFICATIONS_PAGE_I18N_KEY,  "account_action__common_action_apply", "account_action__notifications_pdu_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/events/ats")
    public ResponseEntity<?> saveAtsNotification(@RequestBody List<EventActionData> dataList) {
        // Same flow as the system endpoint, for the ATS category.
        if(eventAcionOperator.saveNotificationData(EventCategory2.ATS, dataList)){
            eventAcionOperator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.NOTIFICATIONS_PAGE_I18N_KEY,  "account_action__common_action_apply", "account_action__notifications_ats_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }
}
