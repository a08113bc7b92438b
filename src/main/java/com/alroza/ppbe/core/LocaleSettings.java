package com.alroza.ppbe.core;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Languages of the user interface and messages. Languages are named in lower
 * case as the web pages name them ("en", "zh" (traditional), "zh_cn",
 * "es_es", ...).
 */
public class LocaleSettings {

	private static final String DEFAULT_LANGUAGE = "en";

	private static final List<String> SUPPORTED_LANGUAGES = Collections.unmodifiableList(Arrays.asList(
			"de", "en", "fr", "ja", "pl", "zh_cn", "zh", "cs", "es_es", "hr_hr", "ru"));

	private static volatile LocaleSettings instance = null;

	private final String language;

	public static LocaleSettings getInstance() {
		LocaleSettings result = instance;
		if (result != null)
			return result;
		synchronized (LocaleSettings.class) {
			if (instance == null)
				instance = new LocaleSettings();
			return instance;
		}
	}

	private LocaleSettings() {
		// the server's language: the JVM default (CenterWebApp sets English) when supported
		String systemLanguage = Locale.getDefault().getLanguage();
		language = isSupported(systemLanguage) ? systemLanguage.toLowerCase(Locale.ROOT) : DEFAULT_LANGUAGE;
	}

	/**
	 * @return the server's language, used for messages without a user language
	 */
	public String getLanguage() {
		return language;
	}

	public Locale getLocale() {
		return new Locale(language);
	}

	/**
	 * @return the language used when a requested one is not supported
	 */
	public String getDefaultLanguage() {
		return DEFAULT_LANGUAGE;
	}

	/**
	 * @param lang a language name such as "en" or "zh_cn" (any case)
	 * @return true when messages exist in that language
	 */
	public boolean isSupported(String lang) {
		if (lang == null)
			return false;
		return SUPPORTED_LANGUAGES.contains(lang.toLowerCase(Locale.ROOT));
	}
}
