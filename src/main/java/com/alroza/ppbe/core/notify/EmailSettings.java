package com.alroza.ppbe.core.notify;

import com.alroza.ppbe.core.xml.action.setting.email.SecureType;
import com.alroza.ppbe.core.xml.action.setting.email.TLSType;

/**
 * The SMTP settings, read at each send (SMS by e-mail).
 */
public interface EmailSettings {

	String getSmtpHost2();

	int getPort2();

	String getAccount3();

	String getPassword2();

	/**
	 * @return true when the server wants a login
	 */
	boolean isValidation2();

	SecureType getSecureType2();

	TLSType getTlsType();

	String getPosterName2();

	String getPosterAddress2();
}
