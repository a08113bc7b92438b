package com.alroza.ppbe.core.notify;

import com.alroza.ppbe.core.net.SmtpMailer;
import com.alroza.utility.Logger;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Sends SMS messages through the provider the settings name: by e-mail
 * (SMTP), by HTTP GET to a URL (also the Clickatell platform URL), or by HTTP
 * POST of a form body (also the legacy Clickatell API). In the URL, the body
 * and the mail texts EVENT_ACTION_PHONE_NUMBER is replaced with the
 * recipient's number and EVENT_ACTION_MESSAGE with the message, URL-encoded
 * for HTTP in the given encoding.
 */
public class SmsChannel implements Channel {

	public static final String PHONE_NUMBER = "EVENT_ACTION_PHONE_NUMBER";
	public static final String MESSAGE = "EVENT_ACTION_MESSAGE";

	private static final Duration TIMEOUT = Duration.ofSeconds(30);

	private final SmsSettings smsSettings;
	private final EmailSettings emailSettings;

	public SmsChannel(SmsSettings smsSettings, EmailSettings emailSettings) {
		this.smsSettings = smsSettings;
		this.emailSettings = emailSettings;
	}

	@Override
	public boolean isEnabled() {
		String target = (smsSettings.getSmsProtocol() == SmsProtocol.SMTP) ? smsSettings.getSmsEmailAddress()
				: smsSettings.getSmsUri();
		return target != null && !target.trim().isEmpty();
	}

	/**
	 * @param recipient its address is the phone number
	 * @param subject used when the e-mail subject setting is empty
	 * @param body the message
	 * @param encoding the character set of the message, UTF-8 when empty
	 */
	@Override
	public void sendMessage(Recipient recipient, String subject, String body, String encoding) {
		String phone = recipient.getAddress();
		boolean sent;
		try {
			if (smsSettings.getSmsProtocol() == SmsProtocol.SMTP) {
				sent = sendByMail(phone, subject, body);
			} else {
				sent = sendByHttp(phone, body, toCharset(encoding));
			}
		} catch (Exception e) {
			Logger.println(e);
			sent = false;
		}
		Logger.println(sent ? 2 : 3, "SMS to " + phone + (sent ? " sent" : " failed"));
		recipient.setStatus(sent ? SENT : FAILED);
	}

	private boolean sendByMail(String phone, String subject, String body) {
		SmtpMailer mailer = new SmtpMailer(emailSettings.getSmtpHost2(), emailSettings.getAccount3(),
				emailSettings.getPassword2(), emailSettings.getPort2(), emailSettings.isValidation2(),
				emailSettings.getSecureType2(), emailSettings.getTlsType());
		mailer.setPoster(emailSettings.getPosterName2(), emailSettings.getPosterAddress2());
		mailer.setRecipient("", fill(smsSettings.getSmsEmailAddress(), phone, body, null));
		String subjectTemplate = smsSettings.getSmsEmailSubject();
		mailer.setSubject(isEmpty(subjectTemplate) ? subject : fill(subjectTemplate, phone, body, null));
		String bodyTemplate = smsSettings.getSmsEmailBody();
		mailer.setContent(isEmpty(bodyTemplate) ? body : fill(bodyTemplate, phone, body, null));
		mailer.setHtml(false);
		return mailer.send() == SmtpMailer.SENT;
	}

	private boolean sendByHttp(String phone, String body, Charset charset) throws Exception {
		String uri = fill(smsSettings.getSmsUri(), phone, body, charset);
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri.trim())).timeout(TIMEOUT);
		if (smsSettings.getSmsHttpMethod() == HttpMethod2.GET
				|| smsSettings.getSmsAccountType() == SmsAccountType.ACCOUNT_AFTER_201611) {
			request.GET();
		} else {
			String postBody = smsSettings.getSmsPostBody();
			String form = (postBody == null) ? "" : fill(postBody, phone, body, charset);
			request.header("Content-Type", "application/x-www-form-urlencoded; charset=" + charset.name());
			request.POST(HttpRequest.BodyPublishers.ofString(form, charset));
		}
		HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT)
				.followRedirects(HttpClient.Redirect.NORMAL).build();
		HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		Logger.println(1, "SMS provider answered " + response.statusCode() + ": " + response.body());
		return response.statusCode() >= 200 && response.statusCode() < 300;
	}

	// charset null: the values go in as they are
	private static String fill(String template, String phone, String message, Charset charset) {
		if (template == null) {
			return "";
		}
		String p = (phone == null) ? "" : phone;
		String m = (message == null) ? "" : message;
		if (charset != null) {
			p = URLEncoder.encode(p, charset);
			m = URLEncoder.encode(m, charset);
		}
		return template.replace(PHONE_NUMBER, p).replace(MESSAGE, m);
	}

	private static Charset toCharset(String encoding) {
		try {
			return isEmpty(encoding) ? StandardCharsets.UTF_8 : Charset.forName(encoding.trim());
		} catch (Exception e) {
			Logger.println(3, "Unknown SMS encoding " + encoding + ", UTF-8 used");
			return StandardCharsets.UTF_8;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
