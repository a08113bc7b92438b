package com.alroza.ppbe.core.net;

import com.alroza.ppbe.core.team.i18nMessages;

/**
 * Sends one e-mail.
 */
public interface Mailer {

	int SENT = 1;
	int FAILED = 2;
	int DENIED = 3;

	void setRecipient(MailRecipient recipient);

	void setRecipient(String name, String address);

	void setSubject(String subject);

	void setContent(String content);

	/**
	 * Sets the From of the mail.
	 */
	void setPoster(String name, String address);

	/**
	 * Sets the From of the mail (the same as setPoster).
	 */
	void setSender(String name, String address);

	/**
	 * @return SENT, FAILED or DENIED (the server refused the login)
	 */
	int send();

	/**
	 * Sends the test mail: a subject or content not set is taken from messages
	 * ("title_message", "test_message").
	 *
	 * @return SENT, FAILED or DENIED
	 */
	int send(i18nMessages messages);
}
