package com.alroza.ppbe.core.notify;

/**
 * Whom a channel sends a message to. Event recipients give their account
 * (getAccount2) and language, test recipients their address and locale;
 * each side has the other's methods from here.
 */
public interface Recipient {

	/**
	 * @return the channel type: 0 Windows Remote Desktop message, 1 XMPP, 3 SMS, 4 Linux local message
	 */
	int getType();

	/**
	 * @return the account of the recipient on its channel
	 */
	default String getAccount2() {
		return null;
	}

	/**
	 * @return where the channel sends to: a Windows or Linux user name, a JID or a phone number
	 */
	default String getAddress() {
		return getAccount2();
	}

	default String getLocale() {
		return null;
	}

	default String getLanguage() {
		return getLocale();
	}

	/**
	 * Told by the channel after a send: 1 sent, 2 failed.
	 */
	default void setStatus(int status) {
	}
}
