package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.core.NotificationManager;
import com.alroza.ppbe.center.database.model.field.DeviceType;
import com.alroza.ppbe.center.database.model.filedb.DbActionReceiver;
import com.alroza.ppbe.center.database.model.filedb.DbDevice;
import com.alroza.ppbe.center.database.model.filedb.DbGroup;
import com.alroza.ppbe.center.database.service.DbActionReceiverService;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbGroupService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.center.web.model.recipients.NodeData;
import com.alroza.ppbe.center.web.model.recipients.RecipientsTestData;
import com.alroza.ppbe.center.web.model.recipients.TreeNode;

import java.util.ArrayList;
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
@RequestMapping(value = "rest/v1/recipients", produces = MediaType.APPLICATION_JSON_VALUE)
public class RecipientsController extends OperatorBase {

    @Autowired
    private DbActionReceiverService dbActionReceiverService;

    @Autowired
    private DbDeviceService dbDeviceService;

    @Autowired
    private DbGroupService dbGroupService;

    /**
     * Menu and page i18n keys that open every action log entry written by this controller.
     */
    private final String SETTING_MENU_I18N_KEY = "setting__web_header";
    private final String RECIPIENTS_PAGE_I18N_KEY = "recipients__web_header";

    @GetMapping("/settings")
    public ResponseEntity<List<DbActionReceiver>> listAllRecipients() {
        // Returns whatever the service lists, unfiltered, with status 200.
        List<DbActionReceiver> recipients = dbActionReceiverService.getDbActionReceivers();
        return ResponseEntity.status(HttpStatus.OK).body(recipients);
    }

    @GetMapping("/devicetree")
    public ResponseEntity<List<TreeNode>> listDeviceTree() {
        List<TreeNode> deviceTreeNode = getDeviceTree();
        return ResponseEntity.status(HttpStatus.OK).body(deviceTreeNode);
    }

    /**
     * Add and edit both call the same save; only the action log keys tell them apart, so the
     * controller itself does not distinguish a new record from an existing one.
     */
    @PostMapping("/settings/add")
    public ResponseEntity<?> addRecipient(@RequestBody DbActionReceiver sender) {
        // A null body is rejected with 400 before anything is saved or logged.
        if(sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
        dbActionReceiverService.save(sender);
        addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.RECIPIENTS_PAGE_I18N_KEY, "account_action__common_action_add", "account_action__recipients_add");
        return ResponseEntity.status(HttpStatus.OK).body(null);
    }

    @PostMapping("/settings/edit")
    public ResponseEntity<?> editRecipient(@RequestBody DbActionReceiver sender) {
        if(sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
        dbActionReceiverService.save(sender);
        addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.RECIPIENTS_PAGE_I18N_KEY, "account_action__common_action_edit", "account_action__recipients_edit");
        return ResponseEntity.status(HttpStatus.OK).body(null);
    }

    /**
     * The request object doubles as the response: its result field gets the name() of the email
     * status enum, so a PEEK request comes back with the current status name and nothing is sent.
     */
    @PostMapping("/settings/test/email")
    public ResponseEntity<RecipientsTestData> testRecipientEmail(@RequestBody RecipientsTestData sender) {
        if (sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } else {
            if ("PEEK".equals(sender.getAction())) {
                sender.setResult(NotificationManager.getInstance().getEmailStatus().name());
            } else if ("TODO".equals(sender.getAction())) {
                // The status is read only after sendEmail returns, never before the send.
                NotificationManager.getInstance().sendEmail("", sender.getParameter(), sender.getLanguage());
                sender.setResult(NotificationManager.getInstance().getEmailStatus().name());
            }
            return ResponseEntity.status(HttpStatus.OK).body(sender);
        }
    }

    @PostMapping("/settings/test/xmpp")
    public ResponseEntity<?> testRecipientXmpp(@RequestBody RecipientsTestData sender) {
        if (sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } else {
            if ("PEEK".equals(sender.getAction())) {
                sender.setResult(NotificationManager.getInstance().getStatusByType(1).name());
            } else if ("TODO".equals(sender.getAction())) {
                NotificationManager.getInstance().sendTestReceipt(sender.getParameter(), 1, sender.getLanguage());
                sender.setResult(NotificationManager.getInstance().getStatusByType(1).name());
            }
            return ResponseEntity.status(HttpStatus.OK).body(sender);
        }
    }

    /**
     * Type 0 in both the send and the status read; changing one without the other would report the
     * status of a different type.
     */
    @PostMapping("/settings/test/remotedesktopservices")
    public ResponseEntity<?> testRecipientServices(@RequestBody RecipientsTestData sender) {
        if (sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } else {
            if ("PEEK".equals(sender.getAction())) {
                sender.setResult(NotificationManager.getInstance().getStatusByType(0).name());
            } else if ("TODO".equals(sender.getAction())) {
                NotificationManager.getInstance().sendTestReceipt(sender.getParameter(), 0, sender.getLanguage());
                sender.setResult(NotificationManager.getInstance().getStatusByType(0).name());
            }
            return ResponseEntity.status(HttpStatus.OK).body(sender);
        }
    }

    /**
     * Type 3 in both calls, following the same flow.
     */
    @PostMapping("/settings/test/sms")
    public ResponseEntity<?> testRecipientSms(@RequestBody RecipientsTestData sender){
        if (sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } else {
            if ("PEEK".equals(sender.getAction())) {
                sender.setResult(NotificationManager.getInstance().getStatusByType(3).name());
            } else if ("TODO".equals(sender.getAction())) {
                NotificationManager.getInstance().sendTestReceipt(sender.getParameter(), 3, sender.getLanguage());
                sender.setResult(NotificationManager.getInstance().getStatusByType(3).name());
            }
            return ResponseEntity.status(HttpStatus.OK).body(sender);
        }
    }

    /**
     * The body is a bare numeric id rather than a JSON object. Any exception from the delete, or
     * from the log call after it, becomes 400 with no body; the log entry is added only once the
     * delete has returned.
     */
    @PostMapping("/settings/remove")
    public ResponseEntity<?> deleteRecipient(@RequestBody long id) {
        try {
            dbActionReceiverService.delete(id);
            addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.RECIPIENTS_PAGE_I18N_KEY, "account_action__common_action_delete", "account_action__recipients_delete");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        } catch (Exception e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
    }

    /**
     * Wraps the whole hierarchy under one synthetic root with id -1, named All, type 0 and a
     * folder icon; -1 is the id composeChildNode passes to the group and device lookups for the
     * top level, and the tree comes back as a one-element list.
     */
    private List<TreeNode> getDeviceTree() {
        List<TreeNode> deviceTreeNodes = new ArrayList<>();
        TreeNode rootNode = new TreeNode();
        NodeData data = new NodeData();
        data.setId(-1L);
        data.setName("All");
        data.setType(0);
        data.setIcon("fa-folder-open-o");
        rootNode.setData(data);
        composeChildNode(rootNode);
        deviceTreeNodes.add(rootNode);
        return deviceTreeNodes;
    }

    /**
     * Fills the node's children from two lookups keyed by the node's id: subgroups first, each
     * expanded recursively before the next sibling, then the devices directly in that group.
     * Recursion depth follows group nesting, and a group with no subgroups or devices stays a
     * leaf. Relies on getChildren() of a fresh TreeNode returning a list it can add to.
     */
    private void composeChildNode(TreeNode node) {
        List<DbGroup> groups = dbGroupService.getGroupsByParentId(node.getData().getId());
        List<DbDevice> devices = dbDeviceService.getDeviceListByGroupId(node.getData().getId());

        groups.forEach(group -> {
            TreeNode child = new TreeNode();
            NodeData data = new NodeData();
            data.setId(group.getId());
            data.setName(group.getName());
            // Type 0 marks a group, as for the root; type 1 below marks a device.
            data.setType(0);
            data.setIcon("fa-folder-open-o");
            child.setData(data);
            node.getChildren().add(child);

            composeChildNode(child);
        });

        devices.forEach(device -> {
            TreeNode child = new TreeNode();
            NodeData data = new NodeData();
            data.setId(device.getId());
            data.setName(device.getName());
            data.setType(1);

            // AGENT, RMC, APC_POWER_NET_MIB and EATON_XUPS_MIB get fa-UPSUnmanaged, ATS gets
            // fa-ats, PDU gets fa-pdu, and any other type falls back to fa-UPSUnmanaged as well.
            if (device.getType() == DeviceType.AGENT || device.getType() == DeviceType.RMC
                    || device.getType() == DeviceType.APC_POWER_NET_MIB || device.getType() == DeviceType.EATON_XUPS_MIB) {
                data.setIcon("fa-UPSUnmanaged");
            } else if (device.getType() == DeviceType.ATS) {
                data.setIcon("fa-ats");
            } else if (device.getType() == DeviceType.PDU) {
                data.setIcon("fa-pdu");
            } else {
                data.setIcon("fa-UPSUnmanaged");
            }

            child.setData(data);
            node.getChildren().add(child);
        });
    }
}
