/*
 * Reads and writes the host-IP and HTTPS settings kept in the stored system preference. Each
 * method loads that record through DbSystemPreferenceService, and the apply methods save it back
 * before restarting the center service, so the restarted service sees the new values. The host IP
 * is stored as JSON of a NetInterface and matched against the live interfaces from
 * LocalNetworkInfo.
 */
package com.alroza.ppbe.center.web.model.network;

import com.alroza.ppbe.center.core.CenterService;
import com.alroza.ppbe.center.database.model.field.HttpsMode;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.util.CollectionUtil;
import com.alroza.utility.net.LocalNetworkInfo;
import com.alroza.utility.net.NetInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NetworkOperator extends OperatorBase {	
	final int CODE_SUCCESS = 0;
	final int CODE_CURRENT_PASSWORD_ERROR = 1;
	final int CODE_PASSWORD_INVAILD = 2;
	final int CODE_NEWPASSWORD_UNMATCH = 3;
	final int CODE_ROLE_ERROR = 4;
	
	@Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;
	
	private NetworkOperator() {		
	}

	public List<NetInterface> composeHostIpList() {		
		return LocalNetworkInfo.getInstance().getNetworkInfos();
	}
	
	/**
	 * Picks the interface shown as host IP. With no stored choice, it uses the interface whose MAC
	 * matches the local host address, or null if none matches. Otherwise it uses the live
	 * interface with the stored display name, falling back to the stored object itself.
	 */
	public NetInterface composeHostIp() {
		NetInterface ni = null;		
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();		
		if ("".equals(dbSystemPreference.getSpecificHostIp()) || dbSystemPreference.getSpecificHostIp() ==  null) {
			String localhostIpContent = LocalNetworkInfo.getInstance().getLocalhostIpContent();
			// The match below uses equals, so this MAC and the interface MACs must share the same
			// letter case.
			String macAddress = LocalNetworkInfo.getInstance().getMacAddress(localhostIpContent).toUpperCase();
			for (NetInterface ni1 : LocalNetworkInfo.getInstance().getNetworkInfos()) {
				if (ni1.getMac().equals(macAddress)) {
					return ni1;
				}
			}
		} else {
			// Only the display name of the stored entry is used for matching, so the live entry's
			// current address is returned.
			ni = CollectionUtil.fromJson(dbSystemPreference.getSpecificHostIp(), NetInterface.class);
			if (ni != null) {
				for (NetInterface ni1 : LocalNetworkInfo.getInstance().getNetworkInfos()) {
					if (ni1.getDisplayName().equals(ni.getDisplayName())) {
						return ni1;
					}
				}
			}						
		}
		
		return ni;
	}
	
	/**
	 * The choice is saved first. Only when LocalNetworkInfo finds a MAC for the address is it
	 * pinned as the local host IP and the service restarted. False comes only from an unresolvable
	 * address.
	 */
	public boolean applyHostIp(NetInterface data) {
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();				
		dbSystemPreference.setSpecificHostIp(CollectionUtil.toJson(data));
		this.dbSystemPreferenceService.save(dbSystemPreference);
		if (LocalNetworkInfo.getInstance().getMacAddress(data.getAddress()) != null) { // The IP in the system
			try {
				InetAddress byName = InetAddress.getByName(data.getAddress());
				LocalNetworkInfo.getInstance().setLocalHostIp(byName);
				LocalNetworkInfo.getInstance().setFixHostIp(true);
				CenterService.getInstance().restartService();
			} catch (UnknownHostException e) {
				return false;
			}
		} 
		
		return true;
	}
	
	public SecurityHttpsData composeSecurityHttpsData() {		
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();
		boolean httpsEnabled = (dbSystemPreference.getHttpsMode() != HttpsMode.DISABLE);
		int httpsPort = dbSystemPreference.getHttpsPort();
		
		SecurityHttpsData https = new SecurityHttpsData();
		https.setHttpsEnable(httpsEnabled);
		https.setHttpsPort(httpsPort);
		
		return https;
	}
	
	public boolean applySecurityHttpsData(SecurityHttpsData https) {						
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();
		boolean httpsEnable = https.isHttpsEnable();
		int httpsPort = https.getHttpsPort();
		
		// Check if the use case of the service restarting exist 
		boolean isRestartSevice = false;
		// A restart is needed when the mode changes (enabled maps to ENABLE_ALL) or when it stays
		// ENABLE_ALL with a new port. Example: stored ENABLE_ALL on 8443, requested enabled on
		// 9443, so it restarts. A port change while disabled is saved without a restart.
		if ((dbSystemPreference.getHttpsMode() != ((httpsEnable) ? HttpsMode.ENABLE_ALL : HttpsMode.DISABLE)) ||
				((dbSystemPreference.getHttpsMode() == HttpsMode.ENABLE_ALL) && (dbSystemPreference.getHttpsPort() != httpsPort))) {
			isRestartSevice = true;
		}
		
		dbSystemPreference.setHttpsMode((httpsEnable) ? HttpsMode.ENABLE_ALL : HttpsMode.DISABLE);
		dbSystemPreference.setHttpsPort(httpsPort);
		this.dbSystemPreferenceService.save(dbSystemPreference);
		
		if (isRestartSevice) {
			CenterService.getInstance().restartService();
			return true;
		} else {
			return false;
		}
		
	}
	
}
