/*
 * Supplies SNMP parameters for one stored setting, chosen by its id, through the DemandType
 * interface. Each getter reloads the setting from the database service by the current id, so
 * database edits show up on the next call. When the setting or the requested value is absent, the
 * getter falls back to a fixed default. getSecurityLevel derives its answer from the two protocol
 * getters.
 */
package com.alroza.ppbe.center.core;

import com.alroza.ppbe.center.database.model.filedb.DbSNMPSetting;
import com.alroza.ppbe.center.database.service.DbSNMPService;
import com.alroza.ppbe.center.web.model.snmpSettings.SNMPType;
import com.alroza.ppbe.center.web.util.SpringUtilCenter;
import com.alroza.ppbe.core.snmp.demand.DemandType;

public class SnmpSettingAccess implements DemandType {
    /**
     * Resolved from the Spring context once, when the object is built, so construction needs that
     * context to be available.
     */
    private DbSNMPService dbSNMPService = SpringUtilCenter.getBean(DbSNMPService.class);
    private Long snmpSettingId = null;
    private int mibType;
    /**
     * Overwritten by every getter with its latest lookup; no getter reads the old value before
     * replacing it.
     */
    private DbSNMPSetting snmpSetting = null;

    @Override
    public void setSnmpId(Long snmpId) {
        snmpSettingId = snmpId;
    }

    @Override
    public Long getSnmpId() {
        return snmpSettingId;
    }

    public void setMibType(int type) {
        mibType = type;
    }

    /**
     * The result comes from the stored setting; a missing setting gives 0.
     */
    public int getMibType() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        if(snmpSetting == null){
            return 0; //default
        }
        return snmpSetting.getMibType();
    }

    @Override
    public SnmpVersion getSnmpUseProtocol() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        // Only the v3 type value selects V3; any other type, a null type or a missing setting
        // yields V1.
        if (snmpSetting != null && snmpSetting.getSnmpType() != null){
            if (snmpSetting.getSnmpType() == SNMPType.SNMPv3.getValue()){
                return SnmpVersion.V3;
            } else {
                return SnmpVersion.V1;
            }
        } else {
            return SnmpVersion.V1; //default setting
        }
    }

    public String getCommunity() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        // A null or empty community falls back to the default, so an empty string is never
        // returned.
        if (snmpSetting != null && snmpSetting.getCommunity() != null && !snmpSetting.getCommunity().isEmpty()){
            return snmpSetting.getCommunity();
        } else {
            return "private"; // default community
        }
    }

    @Override
    public String getTrapCommunity() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        if (snmpSetting != null && snmpSetting.getTrapCommunity() != null && !snmpSetting.getTrapCommunity().isEmpty()){
            return snmpSetting.getTrapCommunity();
        } else {
            return "public"; // default trap community
        }
    }

    @Override
    public String getUserName() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        if (snmpSetting != null && snmpSetting.getUserName() != null && !snmpSetting.getUserName().isEmpty()){
            return snmpSetting.getUserName();
        } else {
            return "cyber snmpv3 user1"; // default
        }
    }

    /**
     * Each protocol getter does its own lookup, so this costs two. For example, auth set with
     * privacy NONE gives AUTH_NOPRIV, while auth NONE gives NOAUTH_NOPRIV even when privacy is
     * set.
     */
    public SecurityLevel getSecurityLevel() {
        AuthProtocol authProtocol = getAuthProtocol();
        PrivacyProtocol privacyProtocol = getPrivacyProtocol();
        if (authProtocol != AuthProtocol.NONE && privacyProtocol != PrivacyProtocol.NONE){
            return SecurityLevel.AUTH_PRIV;
        } else if (authProtocol != AuthProtocol.NONE && privacyProtocol == PrivacyProtocol.NONE){
            return SecurityLevel.AUTH_NOPRIV;
        }
        return SecurityLevel.NOAUTH_NOPRIV;
    }

    @Override
    public String getAuthPassword() {
        return "";
    }

    public String getAuthKey() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        // Unlike the community getters, an empty stored key is returned as is; only a null key or
        // a missing setting yields the empty string.
        if (snmpSetting != null && snmpSetting.getAuthKey() != null){//for V3
            return snmpSetting.getAuthKey();
        }
        return "";
    }

    public String getPrivacyKey() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        if (snmpSetting != null && snmpSetting.getPrivacyKey() != null){//for V3
            return snmpSetting.getPrivacyKey();
        }
        return "";
    }

    public AuthProtocol getAuthProtocol() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        if (snmpSetting != null && snmpSetting.getAuthProtocol() != null){//for V3
            // The stored raw value is mapped through AuthProtocol.getValue; only a null value or a
            // missing setting gives NONE here.
            return AuthProtocol.getValue(snmpSetting.getAuthProtocol());
        }
        return AuthProtocol.NONE;
    }

    public PrivacyProtocol getPrivacyProtocol() {
        snmpSetting = dbSNMPService.getSNMPSettingById(snmpSettingId);
        if (snmpSetting != null && snmpSetting.getPrivacyProtocol() != null){//for V3
            return PrivacyProtocol.getValue(snmpSetting.getPrivacyProtocol());
        }
        return PrivacyProtocol.NONE;
    }
}
