/*
 * Base for web operator classes that share the injected request, a per-request locale for i18n
 * messages, and user action logging. The constructor starts on the default language.
 * getCookieLanguage can only switch the locale after the request has been injected. Action log
 * records take the account from the request principal and are stored through
 * DbUserActionLogService, fetched from SpringUtilCenter.
 */
package com.alroza.ppbe.center.web.model;

import com.alroza.ppbe.center.core.i18nMessagesEssential;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.team.i18nMessages;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

public abstract class OperatorBase {
	@Autowired
    protected HttpServletRequest request;
	/**
	 * Field initializers run before the constructor body, so the locale set there is always built
	 * from the default language.
	 */
	protected String language = LocaleSettings.getInstance().getDefaultLanguage();
	protected i18nMessages i18nMsg;
	protected Locale locale = new Locale(language);
	
	public OperatorBase() {
		i18nMsg = i18nMessagesEssential.createMessages();
	    i18nMsg.setLocale(locale);
	}
	
	/**
	 * Picks the language in this order: the "lang" cookie, then the JVM default locale, then the
	 * configured default if the chosen one is unsupported. For example, with no cookie and an
	 * unsupported JVM language such as "xx", the result is the default language.
	 */
	protected void getCookieLanguage()
	{
		Cookie[] cookies = request.getCookies();
		boolean languageCookieFound = false;
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals("lang")) {//"lang" is cookie name.
                	languageCookieFound = true;
                    language = cookie.getValue();
                    break;
                }
            }
        }
        
        //沒有語言cookie時，改用取得當前電腦設定語言
        if(!languageCookieFound)
        {
        	language = Locale.getDefault().getLanguage();
        }
        
        //若目前登入者指定語言不支援，則改為預設語言
        if(!LocaleSettings.getInstance().isSupported(language))
        	language = LocaleSettings.getInstance().getDefaultLanguage();
        
        locale = new Locale(language);
        i18nMsg.setLocale(locale);
	}

	//只取出第一個role。
	/**
	 * 取得權限信息
	 * @param authentication
	 * @return String
	 */
	public static String getAuthority(Authentication authentication) 
	{
		// Returns null when the authentication has no authorities; which role counts as first
		// depends on the iteration order of the collection.
		String authority = null;
		for (GrantedAuthority grantedAuthority : authentication.getAuthorities()) {
			authority = grantedAuthority.getAuthority();
		    break;
		}
		return authority;
	}
	
	public String getRequestUserName() 
	{
		// Expects an authenticated request, because getUserPrincipal returns null when no user is
		// logged in.
		return request.getUserPrincipal().getName();
	}
	
	/**
	 * Leaves the timestamp unset; addAccountActionLog(DbUserActionLog) stamps it when the record
	 * is saved.
	 */
	public DbUserActionLog initActionLog(String menuI18nKey, String pageI18nKey)
	{
		DbUserActionLog userActionLog = new DbUserActionLog();
		userActionLog.setAccount(getRequestUserName());
		userActionLog.setMenuI18nKey(menuI18nKey);
		userActionLog.setPageI18nKey(pageI18nKey);
		return userActionLog;
	}
	
	public void addAccountActionLog(DbUserActionLog userActionLog) 
	{
		if(userActionLog != null) {
			// Stamped at save time, overwriting any timestamp set earlier on the record.
			userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
			SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(userActionLog);
		}
	}
	
	public void addAccountActionLog(String menuI18nKey, String pageI18nKey, String actionI18nKey, String descriptionI18nKey, String... descriptionParams) 
	{
		// Params are stored as one comma-joined string, e.g. ("a", "b") gives "a,b"; null or no
		// params give an empty string.
		String paramNames = "";
		if(descriptionParams != null && descriptionParams.length > 0)
			paramNames = String.join(",", descriptionParams);
		
		DbUserActionLog userActionLog = new DbUserActionLog();
		userActionLog.setTimestamp(new Timestamp(System.currentTimeMillis()));
		userActionLog.setAccount(getRequestUserName());
		userActionLog.setMenuI18nKey(menuI18nKey);
		userActionLog.setPageI18nKey(pageI18nKey);
		userActionLog.setActionI18nKey(actionI18nKey);
		userActionLog.setDescriptionI18nKey(descriptionI18nKey);
		userActionLog.setDescriptionParams(paramNames);
	    SpringUtilCenter.getBean(DbUserActionLogService.class).addDbUserActionLog(userActionLog);
	}
}
