package com.alroza.ppbe.core.notify;

/**
 * A way to send a notification: Windows Remote Desktop message, XMPP, SMS or
 * Linux local message.
 */
public interface Channel {

	int SENT = 1;
	int FAILED = 2;

	/**
	 * Sends subject and body to the recipient and tells it the result (setStatus).
	 *
	 * @param encoding the character set of the message where the channel has one (SMS), may be empty
	 */
	void sendMessage(Recipient recipient, String subject, String body, String encoding);

	/**
	 * @return true when the channel can send here: it works on this system and has its settings
	 */
	boolean isEnabled();
}
