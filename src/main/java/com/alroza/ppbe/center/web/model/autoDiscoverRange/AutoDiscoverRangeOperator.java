/*
 * Converts between stored IP ranges, SNMP settings and their link rows on one side and the
 * web-facing AutoDiscoverRangeIpData and SnmpProfile objects on the other.
 * composeAutoDiscoverRangeIpDatas reads each range and resolves its linked settings into profiles.
 * applyAutoDiscoverRangeIpData validates a submitted range, inserts or updates it, replaces all of
 * its links and records a user action log. deleteAutoDiscoverRangeIpData removes a range and its
 * links, and composeSnmpProfile lists every SNMP setting for selection. Spring injects the three
 * services, and every call shares them.
 */
package com.alroza.ppbe.center.web.model.autoDiscoverRange;

import com.alroza.ppbe.center.database.model.filedb.DbIpRange;
import com.alroza.ppbe.center.database.model.filedb.DbIpRangeSnmpSettings;
import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbIpRangeService;
import com.alroza.ppbe.center.database.service.DbIpRangeSnmpSettingsService;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.util.CipherUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AutoDiscoverRangeOperator extends OperatorBase {

	@Autowired
	DbIpRangeService dbIpRangeService;
	
	@Autowired
	DbSNMPService dbSNMPService;
	
	@Autowired
	DbIpRangeSnmpSettingsService dbIpRangeSnmpSettingsService;
	
	/**
	 * Return codes of applyAutoDiscoverRangeIpData: 0 on success and -1 when either end address
	 * fails validation.
	 */
	private final int APPLY_AUTO_DISCOVER_RANGE_IPDATA_SUCCESS = 0;
	private final int APPLY_AUTO_DISCOVER_RANGE_INVALID_IP_FAILED = -1;
	
	
	/**
	 * Builds one view object per stored range, in the order the service returns them, each
	 * carrying the SNMP profiles linked to it.
	 */
	public List<AutoDiscoverRangeIpData> composeAutoDiscoverRangeIpDatas () {
		List<AutoDiscoverRangeIpData> list = new ArrayList<>();
		List<DbIpRange> ipRangeList = dbIpRangeService.getDbIpRanges();
		
		for(DbIpRange ipRange : ipRangeList) {
			AutoDiscoverRangeIpData ipRangeData = new AutoDiscoverRangeIpData();
			ipRangeData.setId(ipRange.getId());
			ipRangeData.setActive(ipRange.isActivate());
			ipRangeData.setIpRangeFrom(ipRange.getStartIp());
			ipRangeData.setIpRangeTo(ipRange.getEndIp());
			ipRangeData.setComment(ipRange.getComment());
			
			List<DbIpRangeSnmpSettings> ipRangeSettingList = dbIpRangeSnmpSettingsService.getIpRangeSettings(ipRange.getId());
			List<SnmpProfile> snmpList = new ArrayList<>();
			if(ipRangeSettingList != null) {
				for(DbIpRangeSnmpSettings ipRangeSettings : ipRangeSettingList) {
					SnmpProfile snmpProfile = new SnmpProfile();
					// A link whose setting no longer resolves still yields a profile with no
					// fields set, so the list keeps one entry per link; three links with one
					// missing setting give three profiles, one of them blank.
					Optional<DbSNMPSetting> snmpOpt = dbSNMPService.getSNMPSetting(ipRangeSettings.getSnmpSettingId());
					if(snmpOpt.isPresent()) {
						snmpProfile.setId(snmpOpt.get().getId());
						snmpProfile.setMibType(snmpOpt.get().getMibType());
						snmpProfile.setProfileName(snmpOpt.get().getProfileName());
					}
					snmpList.add(snmpProfile);
				}
			}
			ipRangeData.setSnmpList(snmpList);
			list.add(ipRangeData);
		}
		
		return list;
	}
	
	
	/**
	 * Returns -1 before any write if an address is invalid, or 0 after saving; on the success path
	 * the caller's log object is filled with add or edit keys and then stored through the base
	 * class.
	 */
	public int applyAutoDiscoverRangeIpData(AutoDiscoverRangeIpData ipRangeData,
											DbUserActionLog dbUserActionLog) {
		if(!CipherUtil.isValidIp(ipRangeData.getIpRangeFrom()) ||
		   !CipherUtil.isValidIp(ipRangeData.getIpRangeTo())) {
			return APPLY_AUTO_DISCOVER_RANGE_INVALID_IP_FAILED;
		}
		
		// A null id and an id the service cannot find are both treated as a new range and logged
		// as an add.
		DbIpRange dbIpRange = ipRangeData.getId() == null ? null : dbIpRangeService.getDbIpRangeById(ipRangeData.getId());
		if(dbIpRange == null) {
			dbIpRange = new DbIpRange();
			dbUserActionLog.setActionI18nKey("account_action__common_action_add");
			dbUserActionLog.setDescriptionI18nKey("account_action__auto_discover_range_add");
		}
		else {
			dbUserActionLog.setActionI18nKey("account_action__common_action_edit");
			dbUserActionLog.setDescriptionI18nKey("account_action__auto_discover_range_edit");
		}
		dbIpRange.setActivate(ipRangeData.isActive());
		dbIpRange.setComment(ipRangeData.getComment());
		dbIpRange.setStartIp(ipRangeData.getIpRangeFrom());
		dbIpRange.setEndIp(ipRangeData.getIpRangeTo());
		// The range is saved before its links are rebuilt, since each link row takes
		// dbIpRange.getId().
		dbIpRangeService.save(dbIpRange);
		
		List<DbIpRangeSnmpSettings> ipRangeSettingList = new ArrayList<>();
		// Existing links are deleted first and then one row per submitted profile is added, so the
		// stored links match the request; an empty profile list leaves the range with no links.
		dbIpRangeSnmpSettingsService.deleteByIpRangeId(dbIpRange.getId());
		for(SnmpProfile snmpProfile : ipRangeData.getSnmpList()) {
			DbIpRangeSnmpSettings ipRangeSettings = new DbIpRangeSnmpSettings();
			ipRangeSettings.setIpRangeId(dbIpRange.getId());
			ipRangeSettings.setSnmpSettingId(snmpProfile.getId());
			ipRangeSettingList.add(ipRangeSettings);
		}
		dbIpRangeSnmpSettingsService.addOrUpdateIpRangeSettings(ipRangeSettingList);
		// The action log is written only on success, after the range and its links are stored.
		addAccountActionLog(dbUserActionLog);
		
		return APPLY_AUTO_DISCOVER_RANGE_IPDATA_SUCCESS;
		
	}
	
	
	/**
	 * Does nothing for an id the service does not find; otherwise it deletes the range and then
	 * its link rows if the service reports any.
	 */
	public void deleteAutoDiscoverRangeIpData(Long ipRangeId) {
		DbIpRange dbIpRange = dbIpRangeService.getDbIpRangeById(ipRangeId);
		if(dbIpRange != null) {
			dbIpRangeService.deleteDbIpRangeById(ipRangeId);
			
			if(dbIpRangeSnmpSettingsService.getIpRangeSettings(ipRangeId) != null) {
				dbIpRangeSnmpSettingsService.deleteByIpRangeId(ipRangeId);
			}
		}
	}
	
	
	/**
	 * Lists every stored SNMP setting as a profile with id, name and MIB type; a null list from
	 * the service gives an empty result.
	 */
	public List<SnmpProfile> composeSnmpProfile () {
		List<SnmpProfile> list = new ArrayList<>();
		List<DbSNMPSetting> snmpSettingList = dbSNMPService.getSNMPSettings();
		
		if(snmpSettingList != null) {
			for(DbSNMPSetting dbSnmpSetting : snmpSettingList) {
				SnmpProfile snmpProfile = new SnmpProfile();
				snmpProfile.setId(dbSnmpSetting.getId());
				snmpProfile.setProfileName(dbSnmpSetting.getProfileName());
				snmpProfile.setMibType(dbSnmpSetting.getMibType());
				list.add(snmpProfile);
			}
		}
		
		return list;
	}
	
}
