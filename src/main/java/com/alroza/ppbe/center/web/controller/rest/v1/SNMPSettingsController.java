/*
 * Exposes SNMP v1 and v3 setting lists under rest/v1/snmp_settings as thin wrappers over
 * SNMPSettingOperator: each endpoint makes one operator call and answers 200 with its result, or
 * with no body for the add-or-update calls. No endpoint here checks its input or turns an operator
 * result into an error status, so an exception thrown by the operator propagates out of the
 * handler unchanged.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.web.model.snmpSettings.SNMPSetting;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPSettingOperator;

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
@RequestMapping(value = "rest/v1/snmp_settings", produces = MediaType.APPLICATION_JSON_VALUE)
public class SNMPSettingsController {

    @Autowired
    SNMPSettingOperator snmpSettingOperator;

    @GetMapping("/snmpv1")
    public ResponseEntity<?> getSNMPv1Settings() {
        List<SNMPSetting> snmpSettings = snmpSettingOperator.getSNMPv1SettingList();
        return ResponseEntity.status(HttpStatus.OK).body(snmpSettings);
    }

    @PostMapping("/snmpv1")
    public ResponseEntity<?> addOrUpdateSNMPv1Setting(@RequestBody SNMPSetting snmPv1Setting) {
        // One call covers both insert and update; the response carries no body, so the client
        // cannot tell which happened.
        snmpSettingOperator.addOrUpdateSNMPv1Setting(snmPv1Setting);
        return ResponseEntity.status(HttpStatus.OK).body(null);
    }

    @PostMapping("/snmpv1/remove")
    public ResponseEntity<Integer> deleteSNMPv1Settings(@RequestBody Long id) {
        Integer remove = snmpSettingOperator.deleteSNMPv1Setting(id);
        return ResponseEntity.status(HttpStatus.OK).body(remove);
    }

    @GetMapping("/snmpv3")
    public ResponseEntity<?> getSNMPv3Settings() {
        List<SNMPSetting> snmpSettings = snmpSettingOperator.getSNMPv3SettingList();
        return ResponseEntity.status(HttpStatus.OK).body(snmpSettings);
    }

    /**
     * Unlike the other reads this list is not split by version; it comes from a single operator
     * call.
     */
    @GetMapping("/all_activate")
    public ResponseEntity<?> getAllActivateSNMPSettings() {
        List<SNMPSetting> allActivateSNMPSettingList = snmpSettingOperator.getAllActivateSNMPSettingList();
        return ResponseEntity.status(HttpStatus.OK).body(allActivateSNMPSettingList);
    }

    @PostMapping("/snmpv3")
    public ResponseEntity<?> addOrUpdateSNMPv3Settings(@RequestBody SNMPSetting snmPv3Setting) {
        snmpSettingOperator.addOrUpdateSNMPv3Setting(snmPv3Setting);
        return ResponseEntity.status(HttpStatus.OK).body(null);
    }

    @PostMapping("/snmpv3/remove")
    public ResponseEntity<Integer> deleteSNMPv3Settings(@RequestBody Long id) {
        // Same shape as the v1 removal, with the operator's Integer passed straight through.
        Integer remove = snmpSettingOperator.deleteSNMPv3Setting(id);
        return ResponseEntity.status(HttpStatus.OK).body(remove);
    }
}
