/*
 * Converts the security settings in the stored system preference (encryption phrase, SSL keystore
 * import and SNMP credentials) to and from the data objects the web layer uses. Compose methods
 * load the preference and copy fields out. Apply methods copy fields in, save, then push the
 * change to the running system through CenterManager or CenterService. The SSL import expects the
 * keystore already in the upload directory. It tries to open it with the given passwords, then
 * either moves it into the certificate directory or deletes it.
 */
package com.alroza.ppbe.center.web.model.security;

import com.alroza.ppbe.center.core.CenterManager;
import com.alroza.ppbe.center.core.CenterService;
import com.alroza.ppbe.center.database.model.field.HttpsMode;
import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.snmp.demand.DemandType.AuthProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.DemandTypeKind;
import com.alroza.ppbe.core.snmp.demand.DemandType.PrivacyProtocol;
import com.alroza.ppbe.core.snmp.demand.DemandType.SnmpVersion;
import com.alroza.ppbe.web.model.fileCenter.FileStorageProperties;
import com.alroza.utility.CleanPathUtil;
import com.alroza.utility.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SecurityOperator extends OperatorBase {
	
	@Autowired
	private DbSystemPreferenceService dbSystemPreferenceService;	

	@Autowired
	private FileStorageProperties fileStorageProperties;
	
	private SecurityOperator() {
		
	}
	
	public SecurityPhraseData composeSecurityPhraseData() {
		String encryptionKey = this.dbSystemPreferenceService.getDbSystemPreference().getEncryptionKey();
		SecurityPhraseData securityPhraseData = new SecurityPhraseData();
		securityPhraseData.setEncryptionKey(encryptionKey);
		
		return securityPhraseData;
	}
	
	/**
	 * The result flag is true only when an import time exists and the stored result was success.
	 * The passwords are always returned as null, so stored keystore secrets never reach the page.
	 */
	public SecuritySslCertificateData composeSecuritySslCertificateData() {		 
		// Called before formatting, because convertTimeFromLong2String builds its formatter from
		// the inherited locale field before making its own getCookieLanguage call.
		getCookieLanguage();		
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();
		String importTime = convertTimeFromLong2String(dbSystemPreference.getLastSslImportDate());
		String certificateName = dbSystemPreference.getLastSslCertificateName();
		String keyPassPhrase = null;
		String keystorePassword = null;
		boolean importResult = false; 
		if (importTime != null) {
			if (dbSystemPreference.isLastSslImportResult()){
				importResult = true;
			}
		}
		
		SecuritySslCertificateData securitySslCertificateData = new SecuritySslCertificateData();
		securitySslCertificateData.setImportTime(importTime);
		securitySslCertificateData.setImportResult(importResult);
		securitySslCertificateData.setCertificateName(certificateName);
		securitySslCertificateData.setKeyPassPhrase(keyPassPhrase);
		securitySslCertificateData.setKeystorePassword(keystorePassword);
				
		return securitySslCertificateData;
	}
	
	public SecuritySnmpData composeSecuritySnmpData() {
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();
		SnmpVersion snmpUseProtocol = dbSystemPreference.getSnmpUseProtocol();
		String snmpV1Access = dbSystemPreference.getSnmpV1Access();
		String snmpV1Trap = dbSystemPreference.getSnmpV1Trap();
		String snmpV3User = dbSystemPreference.getSnmpV3User();
		String snmpV3Auth = dbSystemPreference.getSnmpV3Auth();
		String snmpV3Privacy = dbSystemPreference.getSnmpV3Privacy();
		AuthProtocol snmpV3AuthProtocol = dbSystemPreference.getSnmpV3AuthProtocol();
		PrivacyProtocol snmpV3PrivacyProtocol = dbSystemPreference.getSnmpV3PrivacyProtocol();
		
		SecuritySnmpData securitySnmpData = new SecuritySnmpData();
		securitySnmpData.setSnmpConnection(snmpUseProtocol);
		securitySnmpData.setSnmpCommunity(snmpV1Access);
		securitySnmpData.setSnmpTrapCommunity(snmpV1Trap);
		securitySnmpData.setUserName(snmpV3User);
		securitySnmpData.setAuthenticationProtocol(snmpV3AuthProtocol);
		securitySnmpData.setAuthenticationKey(snmpV3Auth);
		securitySnmpData.setPrivacyProtocol(snmpV3PrivacyProtocol);
		securitySnmpData.setPrivacyKey(snmpV3Privacy);
			
		return securitySnmpData;
	}

	/**
	 * The key is saved first, then passed both to CenterManager's setEncryptionKeyForAll and to
	 * its SNMP manager.
	 */
	public void applySecurityPhraseData(SecurityPhraseData key) {
		String encryptionKey = key.getEncryptionKey();
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();
		dbSystemPreference.setEncryptionKey(encryptionKey);
		this.dbSystemPreferenceService.save(dbSystemPreference);
		CenterManager.getInstance().setEncryptionKeyForAll(encryptionKey);
		CenterManager.getInstance().getSnmpManager().setEncryptionKey(encryptionKey);
	}

	/**
	 * Returns true only when the keystore verified and was moved into place. isRestartResult
	 * becomes true only when that import also restarted the service. A file error returns false
	 * before anything is saved.
	 */
	public boolean applySecuritySslCertificateData(SecuritySslCertificateData ssl, DbUserActionLog actionLog, AtomicBoolean isRestartResult) {
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();		
		long time = System.currentTimeMillis();	
		// Cleaned because it is joined into both the upload path and the certificate path.
		String certificateName = CleanPathUtil.cleanString(ssl.getCertificateName());
		String keyPassPhrase = ssl.getKeyPassPhrase();
		String keystorePassword = ssl.getKeystorePassword();
		String uploadStore = this.fileStorageProperties.getUploadDir() + "/" + certificateName;
		String certBefore = this.fileStorageProperties.getCertDir() + "/" + dbSystemPreference.getLastSslCertificateName();
		String certAfter = this.fileStorageProperties.getCertDir() +  "/" + certificateName;
		
		boolean restartFlag = false;
		boolean verifySslCertificate = verifySslCertificate(uploadStore, keystorePassword, keyPassPhrase);
		if (verifySslCertificate) {
			
			// Removes the previously recorded certificate. A failed delete is only logged. If the
			// new name equals the old one, this frees the target for the rename below.
			if (dbSystemPreference.getLastSslCertificateName() != null) {
				if (!dbSystemPreference.getLastSslCertificateName().isEmpty()) {	
					try {
						File oldFile = new File(certBefore);
						if (!oldFile.delete()) {
							Logger.println(3, "Failed to delete file :" + oldFile.getAbsolutePath());
						}
					} catch(Exception ex) {
						Logger.println(ex);
						return false;
					}
				}
			}
			
			try {
				File tmpFile = new File(uploadStore);
				// renameTo moves the upload into the certificate directory; on failure, false is
				// returned and the preference is left unsaved.
				if (!tmpFile.renameTo(new File(certAfter))) {
					Logger.println(3, "Failed to rename file :" + tmpFile.getAbsolutePath());
					return false;
				}
			} catch (Exception e) {
				Logger.println(e);
				return false;
			}			
			
			restartFlag = true;
			actionLog.setActionI18nKey("account_action__common_action_import");
			actionLog.setDescriptionI18nKey("account_action__security_ssl_certificate_import");
			addAccountActionLog(actionLog);					
		} else {
			// A keystore that fails verification is deleted from the upload directory, and the
			// attempt is still recorded below with a false result.
			restartFlag = false;
			try {
				File tmpFile = new File(uploadStore);
				if (!tmpFile.delete()) {
					Logger.println(3, "Failed to delete file :" + tmpFile.getAbsolutePath());
				}
			} catch(Exception ex) {
				Logger.println(ex);
				return false;
			}
		}
		
		// The time is stamped for both outcomes, but the name and passwords change only on
		// success, so a failed attempt keeps the last good certificate details.
		dbSystemPreference.setLastSslImportDate(time);
		if (verifySslCertificate) {
			dbSystemPreference.setLastSslCertificateName(certificateName);
			dbSystemPreference.setLastSslCertificateKeyPassphrase(keyPassPhrase);
			dbSystemPreference.setLastSslCertificateKeystorePassword(keystorePassword);
		}
		dbSystemPreference.setLastSslImportResult(verifySslCertificate);
		this.dbSystemPreferenceService.save(dbSystemPreference);
		
		// With HTTPS not ENABLE_ALL, the certificate is just stored without a restart.
		if (verifySslCertificate && dbSystemPreference.getHttpsMode() == HttpsMode.ENABLE_ALL) { // https is enabled
			CenterService.getInstance().restartService();
			isRestartResult.set(true);
		}
		
		return restartFlag;
	}

	/**
	 * The version is propagated only for V3 or V1. Any other value, including null, is saved
	 * without switching anything.
	 */
	public void applySecuritySnmpData(SecuritySnmpData snmp) {
		SnmpVersion snmpConnection = snmp.getSnmpConnection();
		String snmpCommunity = snmp.getSnmpCommunity();
		String snmpTrapCommunity = snmp.getSnmpTrapCommunity();
		String userName = snmp.getUserName();
		AuthProtocol authenticationProtocol = snmp.getAuthenticationProtocol();
		String authenticationKey = snmp.getAuthenticationKey();
		PrivacyProtocol privacyProtocol = snmp.getPrivacyProtocol();
		String privacyKey = snmp.getPrivacyKey();
		
		DbSystemPreference dbSystemPreference = this.dbSystemPreferenceService.getDbSystemPreference();
		dbSystemPreference.setSnmpUseProtocol(snmpConnection);
		dbSystemPreference.setSnmpV1Access(snmpCommunity);
		dbSystemPreference.setSnmpV1Trap(snmpTrapCommunity);
		dbSystemPreference.setSnmpV3User(userName);
		dbSystemPreference.setSnmpV3AuthProtocol(authenticationProtocol);
		dbSystemPreference.setSnmpV3Auth(authenticationKey);
		dbSystemPreference.setSnmpV3PrivacyProtocol(privacyProtocol);
		dbSystemPreference.setSnmpV3Privacy(privacyKey);
		this.dbSystemPreferenceService.save(dbSystemPreference);
		
		if (snmpConnection == SnmpVersion.V3) {
			CenterManager.getInstance().setSnmpVersionForAll(DemandTypeKind.V3);
		} else if (snmpConnection == SnmpVersion.V1) {
			CenterManager.getInstance().setSnmpVersionForAll(DemandTypeKind.V1);
		}
		
	}
	
	/**	convert Long to String
	 * @param time
	 * @return String
	 */
	private String convertTimeFromLong2String(long time) {		
		// Zero or negative means no import was recorded, and the caller then reports no time and a
		// false result.
		if (time <= 0) {
			return null;
		}
		Date enDate = new Date(time);
		// hh with aa gives a 12-hour clock, so 14:05 becomes 02:05 PM before the marker is
		// localized.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", locale);
		String cnDate = sdf.format(enDate);
		getCookieLanguage();
		// The literal AM and PM are swapped for bundle text; this matches only when the locale's
		// formatter emits those Latin markers.
		cnDate = cnDate.replace("AM", i18nMsg.getString("am__logs"));
		cnDate = cnDate.replace("PM", i18nMsg.getString("pm__logs"));
		
		return cnDate;
	}
	
	/**Verifying an SSL keystore, see if it contains a key readable with the key password
	 * @param keyStore
	 * @param storePass
	 * @param keyPwd
	 * @return boolean
	 */
	private boolean verifySslCertificate(String keyStore, String storePass, String keyPwd) {
		// Types are tried in order, and the first one that loads with storePass and yields a key
		// for keyPwd wins.
		List<String> keyStoreTypes = new ArrayList<String>();
		keyStoreTypes.add("jks");
		keyStoreTypes.add("pkcs12");
		keyStoreTypes.add("pkcs11");
        KeyStore store = null;
        FileInputStream inputStream = null;
        boolean result = false;

        for (String keyStoreType : keyStoreTypes) {
            // Checked before each next type; the final return covers a hit on the last type.
            if (result) {
                return result;
            }
            try {
                store = KeyStore.getInstance(keyStoreType);
                inputStream = new FileInputStream(keyStore);
                // A wrong type or store password throws here; the exception is only logged and the
                // next type is tried.
                store.load(inputStream, storePass.toCharArray());
                Enumeration<String> aliases = store.aliases();
                String alias;
                while (aliases.hasMoreElements()) {
                    alias = aliases.nextElement();
                    // A non-key entry gives null and is skipped, while a wrong key password throws
                    // UnrecoverableKeyException.
                    if (store.getKey(alias, keyPwd.toCharArray()) != null) {
                        result = true;
                        break;
                    }
                }
            } catch (KeyStoreException kse) {
            	Logger.println(kse);
            } catch (NoSuchAlgorithmException nsae) {
            	Logger.println(nsae);
            } catch (CertificateException e) {
            	Logger.println(e);
            } catch (IOException e) {
            	Logger.println(e);
            } catch (UnrecoverableKeyException e) {
            	Logger.println(e);
            } finally {
                // A new stream is opened for each type, so each one is closed after its attempt.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException e) {
                    	Logger.println(e);
                    }
                }
            }
        }
        
        return result;
	}
}
