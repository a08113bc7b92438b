/*
 * Sends notification emails and test messages on receipt channels, using settings read from
 * database services, and keeps each attempt's outcome in int fields that the status getters later
 * map to SendStatus. sendEmail builds an SMTP mailer from the stored email settings and stores
 * what it returns. sendTestReceipt looks up a channel by type, checks that type's enabled flag,
 * and sends a localized test message to a recipient whose setStatus writes back into the matching
 * field. Callers should read getEmailStatus or getStatusByType only after the matching send call.
 * Most Notifier callbacks here do nothing.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.filedb.DbActionEmail;
import com.alroza.ppbe.center.database.model.filedb.DbActionSms;
import com.alroza.ppbe.center.database.service.DbActionBroadcastService;
import com.alroza.ppbe.center.database.service.DbActionEmailService;
import com.alroza.ppbe.center.database.service.DbActionSmsService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.Notifier;
import com.alroza.ppbe.core.net.Mailer;
import com.alroza.ppbe.core.net.SmtpMailer;
import com.alroza.ppbe.core.notify.Channel;
import com.alroza.ppbe.core.notify.Recipient;
import com.alroza.ppbe.core.oauth.OAuthClient;
import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.xml.action.setting.email.SecureType;
import com.alroza.ppbe.core.xml.action.setting.email.TLSType;
import com.alroza.ppbe.core.xml.agent.setting.control.ControlAction;
import com.alroza.utility.Logger;

import java.util.Locale;
import java.util.Map;

public class NotificationSender implements Notifier {
  /**
   * These services are looked up once, when the instance is created, and are then reused by every
   * method.
   */
  private DbActionEmailService dbActionEmailService = SpringUtilCenter.getBean(DbActionEmailService.class);
  private DbActionSmsService dbActionSmsService = SpringUtilCenter.getBean(DbActionSmsService.class);
  private DbActionBroadcastService dbActionBroadcastService = SpringUtilCenter.getBean(DbActionBroadcastService.class);;

  /**
   * True only when the stored provider code is above 1.
   */
  private boolean hasEmailProvider(){
	  DbActionEmail actionEmail = dbActionEmailService.getDbActionEmail();
	  return (actionEmail.getEmailServiceProvider() > 1);
  }
  
  /**
   * A refresh token is read only for provider code 2. Otherwise the empty string is passed on. The
   * result is the "access_token" entry of the returned map.
   */
  private String fetchGmailAccessToken(){
	  String refreshToken = "";
	  DbActionEmail actionEmail = dbActionEmailService.getDbActionEmail();
	  if(actionEmail.getEmailServiceProvider() == 2){
		  refreshToken = actionEmail.getGmailRefreshToken();
	  }
	  Map<String, String> map = new OAuthClient().refreshAccessToken(refreshToken);
	  return  map.get("access_token");
  }
  
  /**
   * Returns the empty string unless the provider code is 2.
   */
  private String getAccount(){
	  String account = "";
	  DbActionEmail actionEmail = dbActionEmailService.getDbActionEmail();
	  if(actionEmail.getEmailServiceProvider() == 2){
		  account = actionEmail.getGmailAccount();
	  }
	  return account;
  }
  
  // 0: none, 1: sent, 2: failed, 3: denied, 4: service disabled
  int emailResult = 0;
  
  /**
   * Settings are read again on each call. When email is not activated, the result becomes 4 and no
   * server is contacted.
   */
  public void sendEmail(final String addr, final String name, final String locale){
	DbActionEmail actionEmail = dbActionEmailService.getDbActionEmail();
	if(actionEmail.isActivate()) {
        // The result is reset first, so if mailer.send never returns, getEmailStatus reports NONE
        // rather than a stale earlier outcome.
        emailResult = 0;
        final String host = actionEmail.getSmtpHost();
        final String pwd =  actionEmail.getPassword();
        final String acc =  actionEmail.getAccount();
        final int port = actionEmail.getPort();
        final boolean isValid = actionEmail.isValidation();
        final SecureType secureType =  actionEmail.getSecureType();
        final TLSType tlsType =  actionEmail.getTLSType();
        Mailer mailer = new SmtpMailer(host, acc, pwd, port, isValid, secureType, tlsType);
        String posterName =  actionEmail.getPosterName();
        String posterAddress =  actionEmail.getPosterAddress();
        mailer.setSender(posterName, posterAddress);
        mailer.setRecipient(addr, name);
        i18nMessages lb = i18nMessagesEssential.createMessages();
        // The locale string becomes the language of a new Locale, for example "en".
        lb.setLocale(new Locale(locale));
        // The mailer's int result is stored as is. getEmailStatus maps 0 to 4, and any other value
        // reads as NONE.
        emailResult = mailer.send(lb);
    } else {
        emailResult = 4;
    }
  }

  public final static int RECEIPT_TYPE_XMPP = 1;
  public final static int RECEIPT_TYPE_WM = 2;

  // receipt results: 0: none, 1: sent, 2: failed, 3: service disabled
  int smsResult = 0;
  int xmppResult = 0;
  int wmResult = 0;

  // receipt type 1: XMPP, 0: web monitor, 3: SMS
  public void sendTestReceipt(final String value, final int type, final String locale) {
    final String addr = value;
    final int receiptType = type;
    // setStatus picks a result field by receiptType, so a status the channel reports for types 1,
    // 0 or 3 becomes visible through getStatusByType.
    Recipient r = new Recipient() {
      @Override
      public String getAddress() {
        return addr;
      }
      @Override
      public String getLocale() {
        return locale;
      }
      public void setStatus(int status) {
        if(receiptType == RECEIPT_TYPE_XMPP){
          xmppResult = status;
        }
        else if(receiptType == 0){
          wmResult = status;
        }
        else if(receiptType == 3){
          smsResult = status;
        }
      }
      @Override
      public int getType() {
        return type;
      }
	public int getOptions() {
		return 0;
	}
    };
    Logger.println(1, "User test Receipt type: " + type);
    // When no channel is registered for this type, nothing is sent and all result fields keep
    // their earlier values.
    Channel channel = CenterContext.getInstance().getActionManager().getChannels().getChannel(type);
    if(channel != null) {
      String encoding = "";
      boolean channelEnabled = false;
      // An enabled channel resets its field to 0. A disabled one sets it to 3, which toStatus
      // reports as SERVICE_DISABLED. Only the SMS case fills in an encoding, and other channels
      // get the empty string.
      switch(receiptType){
      case RECEIPT_TYPE_XMPP:
        channelEnabled = dbActionBroadcastService.getDbActionBroadcast().isXmppactivate();
        if(channelEnabled == true){
            xmppResult = 0;
          }
        else{
            xmppResult = 3;
          }
        break;
      case 0:
          channelEnabled = dbActionBroadcastService.getDbActionBroadcast().isWmActivate();
        if(channelEnabled == true){
            wmResult = 0;
          }
        else{
            wmResult = 3;
          }
        break;
      case 3:
    	  DbActionSms actionSms = dbActionSmsService.getDbActionSms();
    	  encoding = actionSms.getEncode();
          channelEnabled = actionSms.isActivate();
          if(channelEnabled == true){
            smsResult = 0;
          }
        else{
            smsResult = 3;
          }
        break;
      default:
        break;
      }
      // Types without a case leave channelEnabled false, so they also return here without sending
      // anything.
      if(channelEnabled == false){
        return;
      }
      i18nMessages lb = i18nMessagesEssential.createMessages();
      // Both the title and the body have their "%productName" placeholder replaced before they are
      // handed to the channel.
      channel.sendMessage(r, lb.getString(locale, "title_message").replace("%productName", "PowerPanel Business"), lb.getString(locale, "test_message").replace("%productName", "PowerPanel Business"), encoding);
    }
  }

  /**
   * Maps the last sendEmail outcome. For example, 3 gives DENIED, and an unlisted value such as 7
   * gives NONE.
   */
  public com.alroza.ppbe.core.SendStatus getEmailStatus() {
    if(emailResult == 0) {
      return com.alroza.ppbe.core.SendStatus.NONE;
    }
    if(emailResult == 1) {
      return com.alroza.ppbe.core.SendStatus.SENT;
    }
    if(emailResult == 3) {
      return com.alroza.ppbe.core.SendStatus.DENIED;
    }
    if(emailResult == 2) {
      return com.alroza.ppbe.core.SendStatus.FAILED;
    }
    if(emailResult == 4) {
        return com.alroza.ppbe.core.SendStatus.SERVICE_DISABLED;
    }
    return com.alroza.ppbe.core.SendStatus.NONE;
  }

  /**
   * Unknown types return NONE without reading any field. Known types go through toStatus.
   */
  public com.alroza.ppbe.core.SendStatus getStatusByType(int type){
    int from;
    switch(type){
    case 0:
      from = wmResult;
      break;
    case RECEIPT_TYPE_XMPP:
      from = xmppResult;
      break;
    case 3:
      from = smsResult;
      break;
    default:
      return com.alroza.ppbe.core.SendStatus.NONE;
    }
    return toStatus(from);
  }

  /**
   * Receipt codes differ from email codes: here 3 means SERVICE_DISABLED, and no value maps to
   * DENIED.
   */
  private com.alroza.ppbe.core.SendStatus toStatus(int from){
    if(from == 2) {
      return com.alroza.ppbe.core.SendStatus.FAILED;
    }
    if(from == 0) {
      return com.alroza.ppbe.core.SendStatus.NONE;
    }
    if(from == 1) {
      return com.alroza.ppbe.core.SendStatus.SENT;
    }
    if(from == 3) {
        return com.alroza.ppbe.core.SendStatus.SERVICE_DISABLED;
    }
    return com.alroza.ppbe.core.SendStatus.NONE;
  }

  /**
   * Sends one message built from the stored settings, with the poster's details passed as both
   * sender and recipient. It ignores the activate flag and leaves emailResult untouched. The
   * result is true only when send returns 1.
   */
  public boolean testEmailConnection(i18nMessages lb){
    DbActionEmail actionEmail = dbActionEmailService.getDbActionEmail();
    String host = actionEmail.getSmtpHost();
    String pwd =  actionEmail.getPassword();
    String acc =  actionEmail.getAccount();
    int port = actionEmail.getPort();
    boolean isValid = actionEmail.isValidation();
    SecureType secureType =  actionEmail.getSecureType();
    TLSType tlsType =  actionEmail.getTLSType();
    Mailer mailer = new SmtpMailer(host, acc, pwd, port, isValid, secureType, tlsType);
    String posterName =  actionEmail.getPosterName();
    String posterAddress =  actionEmail.getPosterAddress();
    mailer.setSender(posterName, posterAddress);
    mailer.setRecipient(posterName, posterAddress);
    boolean result = (mailer.send(lb) == 1);
    return result;
  }

public boolean isAllowed(String password) {
	return true;
}

/**
 * The lifecycle and control callbacks below have empty bodies.
 */
public void onPause() {
}

public void onResume() {
}

public void onStart() {
}

public void onStop() {
}

public void onControlAction(ControlAction action, int subId, boolean isAck) {
}

public void onMessage(String jsonMessage) {
}

/**
 * Always reports zero retries.
 */
public int getRetryCount() {
	return 0;
}

public void setEnabled(boolean enable) {
}

public void onReset() {
}

/**
 * Returns false when no channel is registered under the id. Otherwise it returns the channel's own
 * enabled state.
 */
public boolean isReceiptEnabled(int receiptId){
    Channel channel = CenterContext.getInstance().getActionManager().channels.getChannel(receiptId);
    if(channel != null) {
      return channel.isEnabled();
    } else {
    	return false;
    }
}

public void onReceiptStatus(String receiptId, int status) {
}

}
