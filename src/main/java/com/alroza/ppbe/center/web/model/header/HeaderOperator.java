/*
 * Builds the data for the page header: the host's address and name, the display language for the
 * current request, and the software update notice. Each method builds a fresh object per call. The
 * language comes from the cookies of the request held by the base class, and update state is read
 * from the management module and update manager singletons.
 */
package com.alroza.ppbe.center.web.model.header;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.LocaleSettings;
import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateManager;
import com.alroza.ppbe.core.softwareupdate.SoftwareUpdateAction;
import com.alroza.utility.Logger;
import com.alroza.utility.net.LocalNetworkInfo;

import jakarta.servlet.http.Cookie;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

import org.springframework.stereotype.Component;

@Component
public class HeaderOperator extends OperatorBase {

	/**
	 * Both host lookups run before either field is set, so if the host name lookup fails the
	 * address is blanked too, and both fields become empty strings.
	 */
	public HeaderData composeHeaderData() {
		HeaderData headerData = new HeaderData();
		String hostIp;
		String hostName;
		try {
			hostIp = LocalNetworkInfo.getInstance().getLocalhostIpContent();
			hostName = InetAddress.getLocalHost().getHostName();
			headerData.setHostIp(hostIp);
			headerData.setHostName(hostName);
		} catch (UnknownHostException e) {
			headerData.setHostIp("");
			headerData.setHostName("");
			Logger.println(e);
		} 
		
		
		String lang;
		Cookie[] cookies = request.getCookies();
		lang = null;
		if (cookies != null) {
			// Every cookie is scanned with no early exit, so if several are named lang the last
			// one wins.
			for (Cookie c : cookies) {
				if (c.getName().equals("lang")) {
					lang = c.getValue();
				}
			}
		}
		if (lang == null || lang.isEmpty()) {
			lang = Locale.getDefault().getLanguage();
		}
		
		LocaleSettings localeSettings = LocaleSettings.getInstance();
		// A missing or empty cookie has already fallen back to the JVM default language. The
		// support check runs on the raw value, but only the lowercased form is stored, and an
		// unsupported value such as xx is replaced by the configured default language.
		if (localeSettings.isSupported(lang)) {
			headerData.setLang(lang.toLowerCase());
		} else {
			headerData.setLang(localeSettings.getDefaultLanguage());
		}
		return headerData;
	}
	
	public SoftwareUpdateData composeSoftwareUpdateData() {
		SoftwareUpdateData softwareUpdateData = new SoftwareUpdateData();
		boolean softwareUpdatable = ManagementModule.getInstance().isSoftwareUpdatable();
		String latestSoftwareVersion = ManagementModule.getInstance().getLatestSoftwareVersion();
		
		boolean majorSoftwareUpdate;
		boolean showReminderDialog;
		if (softwareUpdatable) {
			majorSoftwareUpdate = ManagementModule.getInstance().isForceUpdate();
			showReminderDialog = true;
			// The reminder is hidden only when the update is forced and a running task is updating
			// or downloading. A non-forced update, or any other running action, still shows it.
			if (majorSoftwareUpdate && SoftwareUpdateManager.getInstance().isTaskRunning()) {
				SoftwareUpdateAction updateAction = SoftwareUpdateManager.getInstance().getCurrentAction();
				if (updateAction.equals(SoftwareUpdateAction.UPDATE) ||
						updateAction.equals(SoftwareUpdateAction.DOWNLOAD)) {
					showReminderDialog = false;
				}
			}
			softwareUpdateData.setMajorSoftwareUpdate(majorSoftwareUpdate);
			softwareUpdateData.setShowReminderDialog(showReminderDialog);
		} else {
			// With no update available, the reminder flag is left unset and only the major flag is
			// written, as false.
			majorSoftwareUpdate = false;
			softwareUpdateData.setMajorSoftwareUpdate(majorSoftwareUpdate);
		} 
		
		softwareUpdateData.setLatestSoftwareVersion(latestSoftwareVersion);
		
		int reminderCycle = ManagementModule.getInstance().getMajorUpdateReminderCycle();
		softwareUpdateData.setMajorUpdateReminderCycle(reminderCycle);
		
		return softwareUpdateData;
	}
}
