package com.alroza.ppbe.core.net;

/**
 * A recipient of an e-mail.
 */
public interface MailRecipient {

	/**
	 * @return the e-mail address
	 */
	String getEmailAccount();

	/**
	 * @return the name shown with the address, may be empty
	 */
	String name();
}
