/*
 * Spring component that holds an injected system preference service, a message bundle, the
 * language read from the locale singleton, and a fixed ascending list of allowed shutdown time
 * values.
 */
package com.alroza.ppbe.center.web.model.shutdownSettings;

import com.alroza.ppbe.center.core.i18nMessagesEssential;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.team.i18nMessages;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ShutdownSettingsOperator {

	@Autowired
	DbSystemPreferenceService systemPreferenceService;

	/**
	 * Read once when the bean is built, so later locale changes do not reach this field.
	 */
	private String language = LocaleSettings.getInstance().getLanguage();
	private i18nMessages message = i18nMessagesEssential.createMessages();

	static final Integer SHUTDOWN_TIME_VALUES[] = {60, 120, 180, 300, 600, 900, 1200, 1500, 1800};

}
