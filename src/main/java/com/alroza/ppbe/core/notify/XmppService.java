/*
 * Each send builds a fresh Smack connection from the settings the listener gives at that moment,
 * logs in, sends one chat stanza and ends, setting SENT or FAILED on the recipient. The domain is
 * the service setting, else the part of the account after '@', else the host. Connection is closed
 * in finally, so a failed login also disconnects.
 */
package com.alroza.ppbe.core.notify;

import com.alroza.utility.Logger;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * Sends XMPP chat messages (Smack): for each message it connects to the
 * configured server, logs in with the configured account, sends and
 * disconnects. TLS is used when the server offers it.
 */
public class XmppService implements Channel {

	/**
	 * Volatile so a listener set on one thread is seen by the sending threads; null until
	 * setSettingsListener is called.
	 */
	private volatile XmppSettingsListener settingsListener;

	public void setSettingsListener(XmppSettingsListener settingsListener) {
		this.settingsListener = settingsListener;
	}

	@Override
	public boolean isEnabled() {
		XmppSettingsListener settings = settingsListener;
		return settings != null && !isEmpty(settings.getHost()) && !isEmpty(settings.getAccount());
	}

	/**
	 * @param recipient its address is the JID to send to
	 */
	@Override
	public void sendMessage(Recipient recipient, String subject, String body, String encoding) {
		// Read once into a local so a concurrent setSettingsListener cannot swap the settings in
		// the middle of a send.
		XmppSettingsListener settings = settingsListener;
		if (settings == null) {
			Logger.println(3, "XMPP message not sent: no settings");
			recipient.setStatus(FAILED);
			return;
		}
		AbstractXMPPConnection connection = null;
		try {
			// the account may be given as a whole JID
			String account = settings.getAccount();
			int at = account.indexOf('@');
			String domain = settings.getService();
			if (isEmpty(domain)) {
				domain = (at >= 0) ? account.substring(at + 1) : settings.getHost();
			}
			XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(domain)
					.setUsernameAndPassword((at >= 0) ? account.substring(0, at) : account, settings.getPassword())
					.setSecurityMode(SecurityMode.ifpossible);
			// An empty host leaves Smack to find the server from the domain alone.
			if (!isEmpty(settings.getHost())) {
				config.setHost(settings.getHost());
			}
			// Zero or a negative port keeps Smack's default port.
			if (settings.getPort() > 0) {
				config.setPort(settings.getPort());
			}
			connection = new XMPPTCPConnection(config.build());
			connection.connect().login();
			Message message = connection.getStanzaFactory().buildMessageStanza()
					.to(recipient.getAddress())
					.ofType(Message.Type.chat)
					.setBody(subject + "\n" + body)
					.build();
			connection.sendStanza(message);
			Logger.println(2, "XMPP message sent to " + recipient.getAddress());
			recipient.setStatus(SENT);
		} catch (Exception e) {
			Logger.println(3, "XMPP message to " + recipient.getAddress() + " failed");
			Logger.println(e);
			recipient.setStatus(FAILED);
		} finally {
			// Null when building the configuration or the connection threw, so there is nothing to
			// close.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
