/*
 * Serves the security settings page under rest/v1/security with three pairs of GET and POST
 * endpoints, for the secret phrase, the SSL certificate and SNMP, each delegating to
 * SecurityOperator. GET handlers return data composed by the operator with 200. The phrase and
 * SNMP POSTs apply the posted object and then add an account action log entry. The SSL POST
 * instead creates a log object first and hands it, together with a boolean out-parameter, to the
 * operator, whose return value decides between 200 and 400.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import java.util.concurrent.atomic.AtomicBoolean;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.web.model.security.SecurityOperator;
import com.alroza.ppbe.center.web.model.security.SecurityPhraseData;
import com.alroza.ppbe.center.web.model.security.SecuritySnmpData;
import com.alroza.ppbe.center.web.model.security.SecuritySslCertificateData;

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
@RequestMapping(value = "rest/v1/security", produces = MediaType.APPLICATION_JSON_VALUE)
public class SecurityController {

    /**
     * Each GET handler below overwrites its matching field with the object it returns.
     */
    private SecurityPhraseData key;
    private SecuritySslCertificateData ssl;
    private SecuritySnmpData snmp;

    @Autowired
    private SecurityOperator operator;

    private final String SETTING_MENU_I18N_KEY = "setting__web_header";
    private final String SECURITY_PAGE_I18N_KEY = "security__web_header";

    @GetMapping("/phraseKey")
    public ResponseEntity<SecurityPhraseData> getPhrasekey() {
        key = operator.composeSecurityPhraseData();
        return ResponseEntity.status(HttpStatus.OK).body(key);
    }

    @PostMapping("/phraseKey")
    public ResponseEntity<?> applyPhrasekey(@RequestBody SecurityPhraseData sender) {
        if (sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } else {
            operator.applySecurityPhraseData(sender);
            operator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.SECURITY_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__security_secret_phrase_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
    }

    @GetMapping("/ssl")
    public ResponseEntity<SecuritySslCertificateData> getSslData() {
        ssl = operator.composeSecuritySslCertificateData();
        return ResponseEntity.status(HttpStatus.OK).body(ssl);
    }

    @PostMapping("/ssl")
    public ResponseEntity<?> applySslCertificateData(@RequestBody SecuritySslCertificateData sender) {
        if (sender == null) {
            // Failure answers from this endpoint carry the body false rather than no body, so the
            // client always receives a boolean here.
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(false);
        } else {
            // The log entry is initialized with the menu and page keys before applying; unlike the
            // other POSTs, no addAccountActionLog call follows, because the log object is passed
            // into the apply call.
            DbUserActionLog userActionLog = operator.initActionLog(this.SETTING_MENU_I18N_KEY, this.SECURITY_PAGE_I18N_KEY);
            // Out-parameter the operator may set during the apply; its value, false unless set,
            // becomes the 200 response body.
            AtomicBoolean enable = new AtomicBoolean();
            if (operator.applySecuritySslCertificateData(sender, userActionLog, enable)) {
                return ResponseEntity.status(HttpStatus.OK).body(enable.get());
            } else {
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(false);
            }
        }
    }

    @GetMapping("/snmp")
    public ResponseEntity<SecuritySnmpData> getSnmpData() {
        snmp = operator.composeSecuritySnmpData();
        return ResponseEntity.status(HttpStatus.OK).body(snmp);
    }

    @PostMapping("/snmp")
    public ResponseEntity<?> applySnmpData(@RequestBody SecuritySnmpData sender) {
        if (sender == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        } else {
            // Applying comes before logging, so an exception from the apply leaves no log entry.
            operator.applySecuritySnmpData(sender);
            operator.addAccountActionLog(this.SETTING_MENU_I18N_KEY, this.SECURITY_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__security_snmp_apply");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }
    }
}
