/*
 * Manages the email, SMS and broadcast notification channel settings under
 * rest/v1/notification/channels. Each channel has a GET that returns the stored record from its
 * Db*Service. Each save POST rejects a null body with 400, persists the record and writes an
 * account action log under the shared settings and notification-channel page keys. The test POSTs
 * ask the NotificationManager singleton or the email connection test and map the boolean to 200 or
 * 400 with no body. Saving email also decrypts the submitted password and may keep the stored one,
 * and saving remote desktop settings also turns a Windows terminal message service on or off.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.core.NotificationManager;
import com.alroza.ppbe.center.database.model.filedb.DbActionBroadcast;
import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;
import com.alroza.ppbe.center.database.service.DbActionBroadcastService;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.oauth.OAuthClient;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.util.PasswordCipher;
import com.alroza.utility.TerminalServiceMessage;
import com.alroza.utility.os.OperationSystem;

import jakarta.servlet.http.HttpSession;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/notification/channels", produces = "application/json")
public class NotificationChannelsController extends OperatorBase {

  @Autowired
  private DbActionBroadcastService dbActionBroadcastService;
  @Autowired
  private DbActionEmailService dbActionEmailService;
  @Autowired
  private DbActionSmsService dbActionSmsService;
  @Autowired
  private DbSystemPreferenceService dbSystemPreferenceService;

  private String userContestURL = "";
  private String redirectIp = "";
  private String connectType = "";
  private boolean httpsEnable = false;
  private Integer httpsPort = 3052;

  private final String SETTING_MENU_I18N_KEY = "setting__web_header";
  private final String NOTIFICATION_CHANNELS_PAGE_I18N_KEY = "notification_channels__web_header";

  @GetMapping(value = "/email")
  public ResponseEntity<DbActionEmail> getEmail() {
    DbActionEmail dbActionEmail = dbActionEmailService.getDbActionEmail();
    // The stored password is blanked before the record is returned, and passwordIsExist tells the
    // client whether one is saved, so the form can show a mask without receiving the value.
    if (dbActionEmail.passwordExist()) {
      dbActionEmail.setPassword("");
      dbActionEmail.setPasswordIsExist(true);
    } else {
      dbActionEmail.setPasswordIsExist(false);
    }
    return ResponseEntity.status(HttpStatus.OK).body(dbActionEmail);
  }

  @PostMapping(value = "/email/save")
  public ResponseEntity<?> applyEmail(@RequestBody DbActionEmail sender, HttpSession session) {
    if (sender == null) return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    // encPassword holds the decrypted form of the submitted password; CryptoKeys.getKey() is
    // passed for both key arguments of PasswordCipher.decrypt.
    String encPassword = PasswordCipher.decrypt(CryptoKeys.getKey(), CryptoKeys.getKey(), sender.getPassword());

    DbActionEmail existingDbActionEmail = dbActionEmailService.getDbActionEmail();
    // a masked, unchanged password keeps the stored one
    if (encPassword.equals("********") && existingDbActionEmail.passwordExist() && !sender.getPasswordChanged()) {
      sender.setPassword(existingDbActionEmail.getPassword());
    } else {
      // Every other case stores the decrypted text as is: a new password, or the mask itself when
      // no password was stored before or passwordChanged is true.
      sender.setPassword(encPassword);
    }

    dbActionEmailService.save(sender);
    // The log is written only after save returns, so a save that throws leaves no log entry.
    addAccountActionLog(SETTING_MENU_I18N_KEY, NOTIFICATION_CHANNELS_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__notification_channels_email_apply");
    return ResponseEntity.status(HttpStatus.OK).body(null);
  }

  @PostMapping(value = "/email/test")
  public ResponseEntity<?> testEmail(HttpSession session) {
    // getCookieLanguage runs before the inherited i18nMsg field is read and handed to
    // testEmailConnection.
    getCookieLanguage();
    if (NotificationManager.getInstance().testEmailConnection(i18nMsg))
      return ResponseEntity.status(HttpStatus.OK).body(null);
    else
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
  }

  @GetMapping(value = "/sms")
  public ResponseEntity<DbActionSms> getSms() {
    DbActionSms dbActionSms = dbActionSmsService.getDbActionSms();
    return ResponseEntity.status(HttpStatus.OK).body(dbActionSms);
  }

  @PostMapping(value = "/sms/save")
  public ResponseEntity<?> applySms(@RequestBody DbActionSms sender) {
    if (sender == null) return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    dbActionSmsService.save(sender);
    addAccountActionLog(SETTING_MENU_I18N_KEY, NOTIFICATION_CHANNELS_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__notification_channels_sms_apply");
    return ResponseEntity.status(HttpStatus.OK).body(null);
  }

  @PostMapping(value = "/sms/test")
  public ResponseEntity<?> testSms() {
    // The SMS test returns 200 only when isReceiptEnabled(3) is true; it takes no request body and
    // saves nothing.
    if (NotificationManager.getInstance().isReceiptEnabled(3))
      return ResponseEntity.status(HttpStatus.OK).body(null);
    else
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
  }

  @GetMapping(value = "/broadcast")
  public ResponseEntity<DbActionBroadcast> getBroadcast() {
    DbActionBroadcast dbActionBroadcast = dbActionBroadcastService.getDbActionBroadcast();
    return ResponseEntity.status(HttpStatus.OK).body(dbActionBroadcast);
  }

  @PostMapping(value = "/broadcast/xmpp/save")
  public ResponseEntity<?> applyBroadcastXmpp(@RequestBody DbActionBroadcast sender) {
    if (sender == null) return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    dbActionBroadcastService.save(sender);
    addAccountActionLog(SETTING_MENU_I18N_KEY, NOTIFICATION_CHANNELS_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__notification_channels_xmpp_apply");
    return ResponseEntity.status(HttpStatus.OK).body(null);
  }

  @PostMapping(value = "/broadcast/remotedesktop/save")
  public ResponseEntity<?> applyBroadcastRemoteDesktop(@RequestBody DbActionBroadcast sender) {
    if (sender == null) return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    // A requested activation depends on the running platform. On Windows the Wm flag stays set. On
    // Linux the Lm flag is set as well and Wm stays true. On any other platform the flags are
    // saved as sent. When activation is not requested, both flags are cleared.
    if (sender.isWmActivate()) {
      if (OperationSystem.isWindows()) {
        sender.setWmActivate(true);
      } else if (OperationSystem.isLinux()) {
        sender.setLmActivate(true);
      }
    } else {
      sender.setWmActivate(false);
      sender.setLmActivate(false);
    }
    // The record is saved before the service is touched, so the stored setting changes even if
    // starting or stopping the Windows service fails.
    dbActionBroadcastService.save(sender);

    // Only Windows has a service step: an active setting enables the terminal message service if
    // it is disabled and starts it if it is stopped, and an inactive setting stops it if it is
    // running. On Linux nothing happens beyond saving.
    if (sender.isWmActivate()) {
      if (OperationSystem.isWindows()) {
        TerminalServiceMessage message = new TerminalServiceMessage();
        if (message.isDisabled()) message.enable();
        if (!message.isRunning()) message.start();
      }
    } else {
      if (OperationSystem.isWindows()) {
        TerminalServiceMessage message = new TerminalServiceMessage();
        if (message.isRunning()) message.stop();
      }
    }

    addAccountActionLog(SETTING_MENU_I18N_KEY, NOTIFICATION_CHANNELS_PAGE_I18N_KEY, "account_action__common_action_apply", "account_action__notification_channels_remote_desktop_services_apply");
    return ResponseEntity.status(HttpStatus.OK).body(null);
  }

  @PostMapping(value = "/broadcast/xmpp/test")
  public ResponseEntity<?> testBrodcastXmpp() {
    // Same pattern as the SMS test, with 1 as the isReceiptEnabled argument.
    if (NotificationManager.getInstance().isReceiptEnabled(1))
      return ResponseEntity.status(HttpStatus.OK).body(null);
    else
      return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
  }

  private String getAuthedUserEmail(String access_token) {
    OAuthClient client = new OAuthClient();
    return client.fetchUserEmail(access_token);
  }

  private HashMap<String, String> refreshAccesstoken(String refresh_token) {
    OAuthClient client = new OAuthClient();
    return client.refreshAccessToken(refresh_token);
  }

  private String getValue(HashMap<String, String> resp, String key) {
    return resp.get(key);
  }

}
