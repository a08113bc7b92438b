package com.alroza.ppbe.core.team;

import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.utility.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Translated messages of a resource bundle (e.g. i18n.management.messages).
 * <p>
 * Templates are cached per language in {@link #m_i18nMessagesCaches}; a key
 * found neither in the cache of the language, nor in the bundle, nor in the
 * cache of the server's language is returned as it is (callers also pass raw
 * values that are no keys).
 * <p>
 * Languages are named as LocaleSettings names them, in lower case: "en",
 * "zh" (traditional Chinese), "zh_cn", "es_es", "hr_hr", ... "zh_cn" is
 * looked up in the bundle as locale zh_CN.
 */
public class i18nMessages {

	// language -> message templates of that language; shared by all instances, lock it to change it
	protected static final Map<String, MessageTemplateCache> m_i18nMessagesCaches = new HashMap<>();

	// true once the extra templates of this class are in the cache (subclasses keep their own flag)
	protected static boolean everload = false;

	// languages whose bundle could not be loaded, logged once
	private static final Set<String> missingBundles = new HashSet<>();

	private final String bundleName;
	private final String module;
	private String language;

	/**
	 * @param bundleName base name of the resource bundle, e.g. "i18n.management.messages"
	 * @param module name of the module the messages belong to, e.g. "management"
	 */
	public i18nMessages(String bundleName, String module) {
		this.bundleName = bundleName;
		this.module = module;
		this.language = LocaleSettings.getInstance().getLanguage();
	}

	/**
	 * Sets the language getString(key) translates to.
	 */
	public void setLocale(Locale locale) {
		if (locale != null) {
			language = toLanguage(locale.toString());
		}
	}

	/**
	 * @return the text of key in the language set by setLocale, or key when there is none
	 */
	public String getString(String key) {
		return getString(language, key);
	}

	/**
	 * @param lang language name such as "en" or "zh_cn"
	 * @return the text of key in lang, or key when there is none
	 */
	public String getString(String lang, String key) {
		if (key == null)
			return null;
		String langName = (lang == null || lang.isEmpty()) ? language : toLanguage(lang);

		MessageTemplateCache cache = getCache(langName);
		String template = cache.getTemplate(key);
		if (template == null) {
			template = readBundle(langName, key);
			if (template != null) {
				cache.putTemplate(key, template);
			}
		}
		if (template == null) {
			// templates put in the cache of the server's language only (old system log templates)
			String serverLanguage = LocaleSettings.getInstance().getLanguage();
			if (!serverLanguage.equals(langName)) {
				template = getCache(serverLanguage).getTemplate(key);
			}
		}
		return (template == null) ? key : template;
	}

	private static MessageTemplateCache getCache(String langName) {
		synchronized (m_i18nMessagesCaches) {
			MessageTemplateCache cache = m_i18nMessagesCaches.get(langName);
			if (cache == null) {
				cache = new MessageTemplateCache(langName);
				m_i18nMessagesCaches.put(langName, cache);
			}
			return cache;
		}
	}

	private String readBundle(String langName, String key) {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(bundleName, toLocale(langName));
		} catch (MissingResourceException e) {
			synchronized (missingBundles) {
				if (missingBundles.add(bundleName + "_" + langName)) {
					Logger.println("i18n bundle " + bundleName + " of module " + module + " not found for language " + langName);
				}
			}
			return null;
		}
		if (!bundle.containsKey(key))
			return null;
		return bundle.getString(key);
	}

	// "zh_CN", "zh-cn" -> "zh_cn"
	private static String toLanguage(String lang) {
		return lang.replace('-', '_').toLowerCase(Locale.ROOT);
	}

	// "zh_cn" -> zh_CN
	private static Locale toLocale(String langName) {
		int index = langName.indexOf('_');
		if (index < 0)
			return new Locale(langName);
		return new Locale(langName.substring(0, index), langName.substring(index + 1).toUpperCase(Locale.ROOT));
	}
}
