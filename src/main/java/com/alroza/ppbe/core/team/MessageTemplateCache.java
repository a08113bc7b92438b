package com.alroza.ppbe.core.team;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message templates (key -> text) of one language.
 */
public class MessageTemplateCache {

	// language of the templates, as named by LocaleSettings
	private final String language;
	private final Map<String, String> templates = new ConcurrentHashMap<>();

	public MessageTemplateCache(String language) {
		this.language = language;
	}

	public void putTemplate(String key, String template) {
		if (key == null || template == null)
			return;
		templates.put(key, template);
	}

	/**
	 * @return the template of key, or null when it is not cached
	 */
	public String getTemplate(String key) {
		if (key == null)
			return null;
		return templates.get(key);
	}
}
