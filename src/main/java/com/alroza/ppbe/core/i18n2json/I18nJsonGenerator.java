package com.alroza.ppbe.core.i18n2json;

import com.alroza.utility.Logger;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Writes the i18n bundle of a module (i18n/&lt;module&gt;/messages) as JSON files for the web pages:
 * &lt;classpath root&gt;/static/assets/i18n/&lt;language&gt;.json, one flat object key -&gt; text per language,
 * languages named as the lang cookie names them ("en", "zh_cn", ...). A language without its own
 * bundle file gets the texts the bundle falls back to (English).
 */
public class I18nJsonGenerator {

	private static final List<String> LANGUAGES = Arrays.asList(
			"de", "en", "fr", "ja", "pl", "zh_cn", "zh", "cs", "es_es", "hr_hr", "ru");

	/**
	 * @param module module of the bundle, e.g. "management"
	 * @param classpathRoot absolute path of the class path root the web pages are served from
	 */
	public void generate(String module, String classpathRoot) {
		String bundleName = "i18n." + module + ".messages";
		File folder = new File(classpathRoot + File.separator + "static" + File.separator + "assets" + File.separator + "i18n");
		// When the folder neither exists nor can be made, nothing is written for any language.
		if (!folder.isDirectory() && !folder.mkdirs()) {
			Logger.println(3, "Failed to create directory :" + folder.getAbsolutePath());
			return;
		}

		ObjectMapper mapper = new ObjectMapper();
		for (String lang : LANGUAGES) {
			ResourceBundle bundle;
			try {
				// No fallback to the default locale, so a language without its own file gets the
				// base (English) bundle, not the machine's locale.
				bundle = ResourceBundle.getBundle(bundleName, toLocale(lang),
						ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
			} catch (MissingResourceException e) {
				Logger.println(3, "i18n bundle " + bundleName + " not found, no JSON written");
				// return, not continue: with no fallback, only a missing base bundle lands here,
				// and every other language would fail the same way.
				return;
			}
			// sorted, so that the files only change when the texts do
			Map<String, String> texts = new TreeMap<String, String>();
			for (String key : bundle.keySet()) {
				// keySet includes the parent bundle's keys, so a key missing from a language file
				// gets the base text.
				texts.put(key, bundle.getString(key));
			}
			File file = new File(folder, lang + ".json");
			try {
				mapper.writeValue(file, texts);
			} catch (IOException e) {
				// A failed write is only logged; the remaining languages are still written.
				Logger.println(e);
			}
		}
	}

	// "zh_cn" -> zh_CN, as i18nMessages looks the bundle up
	private static Locale toLocale(String lang) {
		int index = lang.indexOf('_');
		if (index < 0) {
			return new Locale(lang);
		}
		// Example: "es_es" gives Locale es_ES and "zh" gives zh; only the part after the first '_'
		// is upper-cased.
		return new Locale(lang.substring(0, index), lang.substring(index + 1).toUpperCase(Locale.ROOT));
	}
}
