package com.alroza.ppbe.core.notify;

/**
 * Gives the XMPP settings, read at each send.
 */
public interface XmppSettingsListener {

	/**
	 * @return the server's host name or address
	 */
	String getHost();

	int getPort();

	/**
	 * @return the XMPP domain (service name)
	 */
	String getService();

	String getAccount();

	String getPassword();
}
