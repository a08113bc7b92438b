/*
 * Converts SNMP profiles between the database service's records and the web-facing SNMPSetting
 * objects, and adds, updates and deletes them. Reads fetch every stored profile and filter in
 * memory, either by version code or by the activate flag. Each successful write is followed by a
 * refresh call on the CenterManager singleton, and v3 writes reset the USM user before that
 * refresh. Deletes first ask the device service whether any device refers to the profile, and if
 * one does they refuse with a status code.
 */
package com.alroza.ppbe.center.web.model.snmpSettings;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.service.DbDeviceService;
import com.alroza.ppbe.center.database.service.DbSNMPService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SNMPSettingOperator {

	@Autowired
	DbSNMPService dbSNMPService;

	@Autowired
	DbDeviceService dbDeviceService;


	/**
	 * Status codes returned by both delete methods; callers compare the result against these
	 * integers.
	 */
	private final Integer DELETE_SNMP_SETTING_SUCCESS = 0;
	private final Integer DELETE_SNMP_SETTING_FAILED = -1;
	private final Integer SNMP_SETTING_IN_USE = -2;



	/**
	 * Returns only v1 profiles, as new objects holding id, MIB type, profile name and both
	 * community strings; snmpType and the v3 fields stay null. A null result from the service
	 * yields an empty list.
	 */
	public List<SNMPSetting> getSNMPv1SettingList() {
		List<SNMPSetting> snmpv1List = new ArrayList<SNMPSetting>();
		List<DbSNMPSetting> snmpSettingList = dbSNMPService.getSNMPSettings();
		if (snmpSettingList != null) {
			for (DbSNMPSetting snmpSettings : snmpSettingList) {
				if (snmpSettings.getSnmpType() == SNMPType.SNMPv1.getValue()) {
					SNMPSetting snmpv1 = new SNMPSetting();
					snmpv1.setId(snmpSettings.getId());
					snmpv1.setMibType(snmpSettings.getMibType());
					snmpv1.setProfileName(snmpSettings.getProfileName());
					snmpv1.setCommunity(snmpSettings.getCommunity());
					snmpv1.setTrapCommunity(snmpSettings.getTrapCommunity());
					snmpv1List.add(snmpv1);
				}
			}
		}
		return snmpv1List;
	}

	/**
	 * Add or update SNMPv1 setting.
	 * @param snmpv1
	 * @return true if update successful.
	 */
	public boolean addOrUpdateSNMPv1Setting(SNMPSetting snmpv1) {
		// A fresh record is built from the input each call, and its v3 fields are never set here.
		DbSNMPSetting snmpDb = new DbSNMPSetting();

		snmpDb.setId(snmpv1.getId());
		snmpDb.setMibType(snmpv1.getMibType());
		snmpDb.setProfileName(snmpv1.getProfileName());
		// The version code is forced to v1, whatever snmpType the caller sent.
		snmpDb.setSnmpType(SNMPType.SNMPv1.getValue());
		snmpDb.setCommunity(snmpv1.getCommunity());
		snmpDb.setTrapCommunity(snmpv1.getTrapCommunity());

		boolean result = dbSNMPService.addOrUpdateSNMPSetting(snmpDb);

		// The refresh runs only after the service reports success.
		if (result) {
			//Refresh snmpSettings in CenterManager
			CenterManager.getInstance().refreshSnmpSettings();
		}

		return result;
	}

	/**
	 * Delete SNMP setting.
	 * @param snmpId
	 * @return -1 if delete failed, -2 if SNMP setting is in use, 0 for success.
	 */
	public Integer deleteSNMPv1Setting(Long snmpId) {
		//check if settings is in use
		boolean isSnmpSettingInUse = isSnmpSettingInUseByDevices(snmpId);
		// Example: if the device service returns one device for this id, the method returns -2 and
		// the delete call is never made.
		if (isSnmpSettingInUse) {
			return SNMP_SETTING_IN_USE;
		}
		else {
			boolean result = dbSNMPService.deleteSNMPSetting(snmpId);
			if (result) {
				//Refresh snmpSettings in CenterManager
				CenterManager.getInstance().refreshSnmpSettings();
				return DELETE_SNMP_SETTING_SUCCESS;
			}
			else {
				return DELETE_SNMP_SETTING_FAILED;
			}
		}
	}

	/**
	 * Filters the same way as the v1 list but on code 1, copying the user name, protocols, keys
	 * and the type itself; the community fields stay null.
	 */
	public List<SNMPSetting> getSNMPv3SettingList() {
		List<SNMPSetting> snmpv3List = new ArrayList<SNMPSetting>();
		List<DbSNMPSetting> snmpSettingList = dbSNMPService.getSNMPSettings();
		if (snmpSettingList != null) {
			for (DbSNMPSetting snmpSettings : snmpSettingList) {
				if (snmpSettings.getSnmpType() == SNMPType.SNMPv3.getValue()) {
					SNMPSetting snmpv3 = new SNMPSetting();
					snmpv3.setId(snmpSettings.getId());
					snmpv3.setMibType(snmpSettings.getMibType());
					snmpv3.setProfileName(snmpSettings.getProfileName());
					snmpv3.setSnmpType(snmpSettings.getSnmpType());
					snmpv3.setUserName(snmpSettings.getUserName());
					snmpv3.setAuthKey(snmpSettings.getAuthKey());
					snmpv3.setAuthProtocol(snmpSettings.getAuthProtocol());
					snmpv3.setPrivacyKey(snmpSettings.getPrivacyKey());
					snmpv3.setPrivacyProtocol(snmpSettings.getPrivacyProtocol());
					snmpv3List.add(snmpv3);
				}
			}
		}
		return snmpv3List;
	}

	/**
	 * Selects by the activate flag instead of by version, so both v1 and v3 profiles can appear.
	 * Only the v3 fields and the type are copied, so the community strings are never filled.
	 */
	public List<SNMPSetting> getAllActivateSNMPSettingList() {
		List<SNMPSetting> snmpv3List = new ArrayList<SNMPSetting>();
		List<DbSNMPSetting> snmpSettingList = dbSNMPService.getSNMPSettings();
		if (snmpSettingList != null) {
			for (DbSNMPSetting snmpSettings : snmpSettingList) {
				if (snmpSettings.getActivate()) {
					SNMPSetting snmpv3 = new SNMPSetting();
					snmpv3.setId(snmpSettings.getId());
					snmpv3.setMibType(snmpSettings.getMibType());
					snmpv3.setProfileName(snmpSettings.getProfileName());
					snmpv3.setSnmpType(snmpSettings.getSnmpType());
					snmpv3.setUserName(snmpSettings.getUserName());
					snmpv3.setAuthKey(snmpSettings.getAuthKey());
					snmpv3.setAuthProtocol(snmpSettings.getAuthProtocol());
					snmpv3.setPrivacyKey(snmpSettings.getPrivacyKey());
					snmpv3.setPrivacyProtocol(snmpSettings.getPrivacyProtocol());
					snmpv3List.add(snmpv3);
				}
			}
		}
		return snmpv3List;
	}

	/**
	 * Add or update SNMPv3 setting.
	 * @param snmpv3
	 * @return true if update successful.
	 */
	public boolean addOrUpdateSNMPv3Setting(SNMPSetting snmpv3) {
		// Community fields are not copied, and the version code is forced to v3 below.
		DbSNMPSetting snmpDb = new DbSNMPSetting();

		snmpDb.setId(snmpv3.getId());
		snmpDb.setMibType(snmpv3.getMibType());
		snmpDb.setUserName(snmpv3.getUserName());
		snmpDb.setProfileName(snmpv3.getProfileName());
		snmpDb.setSnmpType(SNMPType.SNMPv3.getValue());
		snmpDb.setAuthKey(snmpv3.getAuthKey());
		snmpDb.setAuthProtocol(snmpv3.getAuthProtocol());
		snmpDb.setPrivacyKey(snmpv3.getPrivacyKey());
		snmpDb.setPrivacyProtocol(snmpv3.getPrivacyProtocol());

		boolean result = dbSNMPService.addOrUpdateSNMPSetting(snmpDb);
		// The USM user reset runs before the settings refresh, and neither runs when the write
		// fails.
		if (result) {
			//reset Usm User
			resetUsmUserForSnmpV3();
			//Refresh snmpSettings in CenterManager
			CenterManager.getInstance().refreshSnmpSettings();
		}

		return result;
	}

	/**
	 * Delete SNMP setting.
	 * @param snmpId
	 * @return -1 if delete failed, -2 if SNMP setting is in use, 0 for success.
	 */
	public Integer deleteSNMPv3Setting(Long snmpId) {
		//check if settings is in use
		boolean isSnmpSettingInUse = isSnmpSettingInUseByDevices(snmpId);
		if (isSnmpSettingInUse) {
			return SNMP_SETTING_IN_USE;
		}
		else {
			boolean result = dbSNMPService.deleteSNMPSetting(snmpId);
			// Same path as the v1 delete, apart from the USM user reset that comes before the
			// refresh.
			if (result) {
				//reset Usm User
				resetUsmUserForSnmpV3();
				//Refresh snmpSettings in CenterManager
				CenterManager.getInstance().refreshSnmpSettings();
				return DELETE_SNMP_SETTING_SUCCESS;
			}
			else {
				return DELETE_SNMP_SETTING_FAILED;
			}
		}
	}

	/**
	 * When SNMPv3 setting changed, reset the USM user settings.
	 */
	private void resetUsmUserForSnmpV3() {
		// Thin wrapper, so both v3 write paths share one call to CenterManager.
		CenterManager.getInstance().resetUsmUserForSnmpV3();
	}

		/**
		 * Check if SNMP setting is in use by devices.
		 * @param snmpId
		 * @return true if setting is in use.
		 */
		private boolean isSnmpSettingInUseByDevices(Long snmpId) {
			// Any non-empty list means the profile is in use; a null or empty list lets the delete
			// go ahead.
			List<?> deviceList = dbDeviceService.getDeviceListBySnmpIdWithoutPropertyAndState(snmpId);
			if(deviceList == null || deviceList.isEmpty()) {
				return false;
			}
			else {
				return true;
			}
		}

}
