/*
 * Builds and sends one MIME message per send() call. The setters store recipient, sender, subject
 * and content in fields. send() turns the constructor's server settings into jakarta.mail session
 * properties through buildProperties and maps the outcome to the Mailer codes. Nothing is cleared
 * after sending, so a reused instance sends the last values again.
 */
package com.alroza.ppbe.core.net;

import com.alroza.ppbe.core.team.i18nMessages;
import com.alroza.ppbe.core.xml.action.setting.email.SecureType;
import com.alroza.ppbe.core.xml.action.setting.email.TLSType;
import com.alroza.utility.Logger;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Date;
import java.util.Properties;

/**
 * Sends an e-mail over SMTP (jakarta.mail): plain, SSL (SMTPS) or TLS
 * (STARTTLS), with a login when auth is set. The configured server's
 * certificate is trusted as it is (servers of the site often have
 * self-signed ones).
 */
public class SmtpMailer implements Mailer {

	private static final String CHARSET = "UTF-8";
	/**
	 * Milliseconds, kept as text for the session properties. It is used for connect, read and
	 * write, so a silent server makes the send fail after 30 seconds instead of blocking.
	 */
	private static final String TIMEOUT_MS = "30000";

	private final String host;
	private final String account;
	private final String password;
	private final int port;
	private final boolean auth;
	private final SecureType secureType;
	private final TLSType tlsType;

	private String recipientName;
	private String recipientAddress;
	private String posterName;
	private String posterAddress;
	private String subject;
	private String content;
	private boolean html = true;

	/**
	 * @param auth true to log in with account and password
	 * @param secureType NONE plain, SSL SMTPS, TLS STARTTLS; null is NONE
	 * @param tlsType the TLS version for SSL and TLS, null for the default ones
	 */
	public SmtpMailer(String host, String account, String password, int port, boolean auth, SecureType secureType,
			TLSType tlsType) {
		this.host = host;
		this.account = account;
		this.password = password;
		this.port = port;
		this.auth = auth;
		// Normalised here so buildProperties can compare against NONE without a null check.
		// tlsType stays nullable, and null means no protocol property is set.
		this.secureType = (secureType == null) ? SecureType.NONE : secureType;
		this.tlsType = tlsType;
	}

	@Override
	public void setRecipient(MailRecipient recipient) {
		setRecipient(recipient.name(), recipient.getEmailAccount());
	}

	@Override
	public void setRecipient(String name, String address) {
		this.recipientName = name;
		this.recipientAddress = address;
	}

	@Override
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @param html true (the default) to send the content as HTML, false as plain text
	 */
	public void setHtml(boolean html) {
		this.html = html;
	}

	@Override
	public void setPoster(String name, String address) {
		this.posterName = name;
		this.posterAddress = address;
	}

	@Override
	public void setSender(String name, String address) {
		setPoster(name, address);
	}

	@Override
	public int send(i18nMessages messages) {
		if (subject == null) {
			// Only fills a subject or content not set yet, and stores it in the field, so a later
			// send() reuses the test text. %productName is replaced with a fixed name.
			subject = messages.getString("title_message").replace("%productName", "PowerPanel Business");
		}
		if (content == null) {
			content = messages.getString("test_message").replace("%productName", "PowerPanel Business");
		}
		return send();
	}

	@Override
	public int send() {
		try {
			// A new Session is made for each send from the current properties; nothing is cached
			// between sends.
			Session session = Session.getInstance(buildProperties());
			MimeMessage message = new MimeMessage(session);
			// This InternetAddress constructor encodes the personal name in UTF-8. It can throw
			// UnsupportedEncodingException, which the generic catch below turns into FAILED.
			message.setFrom(new InternetAddress(posterAddress, posterName, CHARSET));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipientAddress, recipientName, CHARSET));
			message.setSubject(subject == null ? "" : subject, CHARSET);
			// The subtype "html" or "plain" gives the part a text/html or text/plain content type
			// in UTF-8.
			message.setText(content == null ? "" : content, CHARSET, html ? "html" : "plain");
			message.setSentDate(new Date());
			// With auth, Transport.send logs in with the account and password, matching
			// mail.smtp.auth in buildProperties. Without auth, no credentials are given.
			if (auth) {
				Transport.send(message, account, password);
			} else {
				Transport.send(message);
			}
			Logger.println(2, "Mail sent to " + recipientAddress + " by " + host + ":" + port);
			return SENT;
		} catch (AuthenticationFailedException e) {
			Logger.println(3, "Mail to " + recipientAddress + " denied: login to " + host + ":" + port + " failed");
			Logger.println(e);
			return DENIED;
		} catch (Exception e) {
			Logger.println(3, "Mail to " + recipientAddress + " by " + host + ":" + port + " failed");
			Logger.println(e);
			return FAILED;
		}
	}

	private Properties buildProperties() {
		Properties props = new Properties();
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.host", host);
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.smtp.auth", String.valueOf(auth));
		props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
		props.put("mail.smtp.timeout", TIMEOUT_MS);
		props.put("mail.smtp.writetimeout", TIMEOUT_MS);
		// SSL uses SMTPS from the first byte. TLS connects in plain and upgrades with STARTTLS,
		// and starttls.required makes the send fail when the server does not offer the upgrade.
		if (secureType == SecureType.SSL) {
			props.put("mail.smtp.ssl.enable", "true");
		} else if (secureType == SecureType.TLS) {
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.starttls.required", "true");
		}
		if (secureType != SecureType.NONE) {
			// For both SSL and TLS, certificates from the configured host are accepted and its
			// host name is not matched against the certificate. When tlsType is given, its value
			// becomes the allowed protocol list.
			props.put("mail.smtp.ssl.trust", host);
			props.put("mail.smtp.ssl.checkserveridentity", "false");
			if (tlsType != null) {
				props.put("mail.smtp.ssl.protocols", tlsType.value());
			}
		}
		return props;
	}
}
