package com.alroza.ppbe.core.notify;

/**
 * The SMS settings, read at each send. The texts may hold
 * EVENT_ACTION_PHONE_NUMBER and EVENT_ACTION_MESSAGE, which the channel
 * replaces with the recipient's number and the message.
 */
public interface SmsSettings {

	SmsProtocol getSmsProtocol();

	HttpMethod2 getSmsHttpMethod();

	SmsAccountType getSmsAccountType();

	/**
	 * @return the URL of the provider (HTTP)
	 */
	String getSmsUri();

	/**
	 * @return the body of a POST (HTTP), null for none
	 */
	String getSmsPostBody();

	/**
	 * @return the address of the provider (SMTP)
	 */
	String getSmsEmailAddress();

	String getSmsEmailSubject();

	String getSmsEmailBody();
}
