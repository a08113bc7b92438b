/*
 * Event listener that turns a finished action's outcome into database log rows. onActionEvent
 * first reduces the outcome to plain values, using -1 for any absent error, event type, target
 * type or status. The request's log type then decides whether it writes a new detail row, writes a
 * new system log row, or rewrites an existing system log row. A new system log row's id is stored
 * back into the outcome with setLogId, and message and target-name texts come from an
 * EventMessageBuilder made for the same event.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.filedb.DbDetailLog;
import com.alroza.ppbe.center.database.model.filedb.DbSystemLog;
import com.alroza.ppbe.center.database.service.DbDetailLogService;
import com.alroza.ppbe.center.database.service.DbSystemLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.event.ActionEvent.ActionEventContext;
import com.alroza.ppbe.core.event.ActionOutcome;
import com.alroza.ppbe.core.event.ActionOutcome.ResultStatus;
import com.alroza.ppbe.core.event.EventListener;
import com.alroza.ppbe.core.event.SystemEvent2.EventTarget;
import com.alroza.ppbe.core.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SystemLogWriter implements EventListener {
    /**
     * Replaced on every onActionEvent call, so it refers to the most recently started event.
     */
    EventMessageBuilder eventMessageBuilder;

    public void onActionEvent(ActionEventContext actionEventContext) {
        // Services are fetched from the Spring context on each call instead of being held in
        // fields.
        DbSystemLogService systemLogService = SpringUtilCenter.getBean(DbSystemLogService.class);
        DbDetailLogService detailLogService = SpringUtilCenter.getBean(DbDetailLogService.class);
        ActionOutcome actionOutcome = actionEventContext.outcome;
        String beforeValue    = actionOutcome.getTargetInfo().getBeforeValue();
        String afterValue     = actionOutcome.getTargetInfo().getAfterValue();
        int targetType   = -1;
        long createDate  = actionOutcome.getTime();
        int status       = -1;
        int errorId      = -1;
        int sysEventId   = -1;
        eventMessageBuilder =  new EventMessageBuilder(actionEventContext);
        // Error, event type, target type and status are stored as enum ordinals, so reordering
        // those enum constants changes how saved rows read.
        if(actionOutcome.getError() != null) {
            errorId = actionOutcome.getError().ordinal();
        }
        if(actionOutcome.getSystemEvent().getEventType() != null){
            sysEventId = actionOutcome.getSystemEvent().getEventType().ordinal();
        }
        EventTarget eventTarget = actionOutcome.getTargetInfo().getTargetType();
        if(eventTarget != null) {
            targetType = eventTarget.ordinal();
        }
        // A PROCESS status is stored as -1, the same as no status at all.
        if(actionOutcome.getStatus() != null && actionOutcome.getStatus() != ResultStatus.PROCESS) {
            status   = actionOutcome.getStatus().ordinal();
        }
        switch(actionEventContext.request.getLogType()) {
        case SYS_DETAIL_LOG:
            DbDetailLog detailLog = new DbDetailLog();
            detailLog.setBeforeValue(beforeValue);
            detailLog.setAfterValue(afterValue);
            detailLog.setType(targetType);
            // The builder is handed an empty list, and whatever parameters it holds afterwards are
            // joined into one string stored beside the message.
            ArrayList<String> messageParams = new ArrayList<>();
            detailLog.setMessage(eventMessageBuilder.getStatusKey(messageParams));
            detailLog.setI18nMessageParams(CollectionUtil.join(messageParams));
            ArrayList<String> targetNameParams = new ArrayList<>();
            detailLog.setName(eventMessageBuilder.getTargetName(targetNameParams));
            detailLog.setI18nTargetNameParams(CollectionUtil.join(targetNameParams));
            detailLog.setStatus(status);
            // Links the detail row to its system log through the id carried by the outcome.
            detailLog.setSysLogId(actionOutcome.getSystemLogId());// system log id
            detailLog.setCreateDate(new Date(createDate));
            detailLog.setErrorId(errorId);
            // write!
            detailLogService.save(detailLog);
            break;
        case SYS_LOG:
            DbSystemLog log = new DbSystemLog();
            log.setBeforeValue(beforeValue);
            log.setAfterValue(afterValue);
            log.setTargetType(targetType);
            ArrayList<String> messageParam = new ArrayList<>();
            log.setMessage(eventMessageBuilder.buildTemplate(messageParam));
            log.setI18nMessageParams(CollectionUtil.join(messageParam));
            ArrayList<String> targetNameParam = new ArrayList<>();
            log.setTargetName(eventMessageBuilder.getTargetName(targetNameParam));
            log.setI18nTargetNameParams(CollectionUtil.join(targetNameParam));
            log.setStatus(status);
            log.setCreateDate(new Date(createDate));
            log.setSysEventId(sysEventId);
            log.setDetailsNum(actionOutcome.getDetails().size());
            log.setErrorId(errorId);
            // write!
            systemLogService.save(log);
            // store the log id in the outcome event context
            actionOutcome.setLogId(log.getId().intValue());
            break;

        case UPDATE_LOG:
            ArrayList<String> params = new ArrayList<>();
            // The outcome's system log id is narrowed to int and widened back to long for the
            // lookup; if no row matches, nothing is written.
            DbSystemLog model = systemLogService.getSystemLogById((long) actionOutcome.getSystemLogId().intValue());
            if (model != null){
                // update message
                model.setMessage(eventMessageBuilder.buildTemplate(params));
                model.setI18nMessageParams(CollectionUtil.join(params));
                // update status
                model.setStatus(status);
                // Only the message, parameters, status and create date change; before and after
                // values, target and detail count keep their saved values.
                model.setCreateDate(new Date(actionOutcome.getTime()));
                systemLogService.save(model);
            }
            break;
        // Other log types write nothing.
        default:break;
        }
    }

    /**
     * No work is done after the event.
     */
    public void afterActionEvent(ActionEventContext actionEventContext) {
    }
}
