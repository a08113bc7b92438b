/*
 * Serves the web layer's license screens by working on the one stored license record that
 * DbLicenseService holds. It turns that record into display data and registers a license with the
 * remote licensing service: it clears existing nodes, then activates, queries and verifies before
 * saving the record and updating CoreState.nodeQty. It fetches agreement text after validating a
 * key or account, and unbinds by notifying the service and deleting the local record. Failures
 * come back as message strings rather than exceptions. It can also rewrite the -Xmx line of the
 * vmoptions file and restart the service.
 */
package com.alroza.ppbe.center.web.model.license;

import com.alroza.ppbe.center.core.ManagementModule;
import com.alroza.ppbe.center.core.CenterService;
import com.alroza.ppbe.center.database.model.filedb.DbLicense;
import com.alroza.ppbe.center.database.service.DbLicenseService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.license.model.AgreementResponse;
import com.alroza.ppbe.core.license.model.LicenseNode;
import com.alroza.ppbe.core.license.model.LicenseResponse;
import com.alroza.ppbe.core.license.model.LicenseValidation;
import com.alroza.ppbe.core.license.LicenseApi;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.core.CoreState;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.utility.Logger;

import java.io.File;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class LicenseOperator extends OperatorBase {

    /**
     * Spring injects this after construction, so it is still null inside the constructor; each
     * public method except the vmoptions one reads the stored license through it.
     */
    @Autowired
    private DbLicenseService dbLicenseService;

    private LicenseOperator() {
        super();
    }

    /**
     * Get license info
     *
     * @return LicenseInfo
     */
    public LicenseInfo getLicenseInfo() {
        getCookieLanguage();

        LicenseInfo data = new LicenseInfo();
        DbLicense dbLicense = dbLicenseService.getDbLicense();
        // With no stored record, each text field gets an empty or fixed value and the node count
        // comes from CoreState.nodeQty, so the view receives no nulls for these fields.
        if (dbLicense == null) {
            data.setRegistered(false);
            data.setLicenceValid(false);
            data.setComputerName("");
            data.setProduct("PowerPanel Business");
            data.setActivateType("");
            data.setNodeQty(CoreState.nodeQty);
            data.setRegisterDate("");
            data.setUserName("");
            data.setLicenseLevel("");
        } else {
            // split takes a regex, so the pipe is escaped. A code such as "HOST|a|b" yields
            // "HOST", while any other field count gives an empty name. Trailing empty fields are
            // dropped, so "HOST|a|" splits into two parts and also gives an empty name.
            String[] parts = dbLicense.getLicenseCode().split("\\|");
            if (parts.length == 3) {
                data.setComputerName(parts[0]);
            } else {
                data.setComputerName("");
            }
            data.setProduct("PowerPanel Business");
            data.setActivateType(dbLicense.getActivateType());
            data.setNodeQty(dbLicense.getNodeQty());

            // The activation date is kept as epoch milliseconds and shown as a UTC calendar day by
            // getDateString.
            if (dbLicense.getActivationDate() != null) {
                data.setRegisterDate(this.getDateString(dbLicense.getActivationDate()));
            } else {
                data.setRegisterDate("");
            }

            data.setRegistered(true);
            // A stored record always counts as registered, even when its validation flag is false.
            data.setLicenceValid(dbLicense.getValidation());
            data.setUserName(dbLicense.getUserName());
            data.setLicenseLevel(dbLicense.getLicenseLevel());
        }

        return data;
    }

    /**
     * Register License
     *
     * @param param
     * @return String
     */
    public String registerLicense(LicenseRegisterData param) {
        // Returns "success" only after the record is saved. Otherwise it returns the service's own
        // message, "error" for a non-OK HTTP status, or an exception message.
        String msg = "";

        try {
            String activateCmd = "Activate";
            String account = param.getAccount();
            // The password is encrypted with the two application keys before it is passed to
            // activate.
            String password = CipherUtil.encrypt(CryptoKeys.getPrimaryKey(), CryptoKeys.getSecondaryKey(), param.getPassword());
            String licenseCode = LicenseApi.getLicenseCode();
            String activateType = param.getActivateType();
            String licenseKey = param.getLicenseKey();

            //server license check
            String accountOrlicenseKey = "";
            // Any activateType other than "ByAccount" is treated as key-based. The chosen value is
            // used for the node query, the license query and verify, and is stored as the record's
            // account.
            if ("ByAccount".equals(activateType)) {
                accountOrlicenseKey = account;
            } else {
                accountOrlicenseKey = licenseKey;
            }
            // Every node the service reports for this account or key is removed before activating.
            // A non-OK or non-success node query is ignored and activation still proceeds.
            ResponseEntity<LicenseResponse> responseNodes = LicenseApi.queryNodes(accountOrlicenseKey);
            if (responseNodes.getStatusCode() == HttpStatus.OK) {
                if ("success".equals(responseNodes.getBody().getMsg())) {
                    //remove all node
                    for (LicenseNode node : responseNodes.getBody().getNodes()) {
                        LicenseApi.removeNode(node.getAccount(), node.getComputerName(), node.getNodeParamKey(), node.getIp());
                    }
                }
            }

            // Activation, license query and verify run in that order, and each stage runs only
            // when the previous call returned HTTP 200 with msg "success".
            ResponseEntity<LicenseResponse> response = LicenseApi.activate(activateCmd, account, password, licenseCode, activateType, licenseKey);
            if (response.getStatusCode() == HttpStatus.OK) {
                if ("success".equals(response.getBody().getMsg())) {
                    ResponseEntity<LicenseResponse> response2 = LicenseApi.queryLicense(accountOrlicenseKey);
                    if (response2.getStatusCode() == HttpStatus.OK) {
                        if ("success".equals(response2.getBody().getMsg())) {
                            long editTime = response2.getBody().getParamInfo().getEditTime().getTime();
                            long activationDate = response2.getBody().getLicenseDetail().getActivationDate().getTime();
                            int nodeQty = response2.getBody().getLicenseDetail().getNodeQty();
                            String nodeParamKey = response2.getBody().getParamInfo().getNodeParamKey();

                            // Nothing is written locally unless verify accepts the node count,
                            // node param key, identifier and edit time returned by the query.
                            if (LicenseApi.verify(nodeQty, nodeParamKey, accountOrlicenseKey, editTime)) {

                                // An existing record is reused, so re-registering overwrites the
                                // single stored license instead of adding another.
                                DbLicense dbLicense = dbLicenseService.getDbLicense();
                                if (dbLicense == null) {
                                    dbLicense = new DbLicense();
                                }
                                dbLicense.setAccount(accountOrlicenseKey);
                                dbLicense.setActivateType(param.getActivateType());
                                dbLicense.setEditTime(editTime);
                                dbLicense.setActivationDate(activationDate);
                                dbLicense.setLicenseCode(licenseCode);
                                dbLicense.setLicenseKey(param.getLicenseKey());
                                dbLicense.setLicenseType(response2.getBody().getLicenseDetail().getLicenseType());
                                dbLicense.setNodeParamKey(nodeParamKey);
                                dbLicense.setNodeQty(nodeQty);
                                String product = response2.getBody().getLicenseDetail().getProduct();
                                dbLicense.setProduct(product);
                                dbLicense.setValidation(true);
                                // If the user or either of its two fields is missing, both name
                                // and level are stored blank, so they are set together.
                                if (response2.getBody().getUser() == null
                                        || response2.getBody().getUser().getUserName() == null
                                        || response2.getBody().getUser().getLicenseLevel() == null) {
                                    dbLicense.setUserName("");
                                    dbLicense.setLicenseLevel("");
                                } else {
                                    dbLicense.setUserName(response2.getBody().getUser().getUserName());
                                    dbLicense.setLicenseLevel(response2.getBody().getUser().getLicenseLevel());
                                }
                                dbLicenseService.save(dbLicense);

                                // Shared node count is updated only after the save; getLicenseInfo
                                // reports this value when no record exists.
                                CoreState.nodeQty = nodeQty;
                                msg = "success";
                            } else {
                                msg = "node validation fail";
                            }
                        } else {
                            msg = response2.getBody().getMsg();
                        }
                    } else {
                        msg = "error";
                    }
                } else {
                    msg = response.getBody().getMsg();
                }
            } else {
                msg = "error";
            }
        } catch (Exception e) {
            // Only an exception whose direct cause is UnknownHostException gets the localized
            // text. Anything else is logged and answered with a fixed message.
            if (e.getCause() != null && e.getCause() instanceof UnknownHostException) {
                msg = i18nMsg.getString("unknown_host_exception_msg__web_license");
            } else {
                Logger.println("registerLicense exception" + e.getLocalizedMessage());
                msg = "registerLicense exception";
            }
        }
        return msg;
    }

    /**
     * Get license agreement info
     *
     * @param param
     * @return AgreementInfoData
     */
    public AgreementInfoData getAgreementInfo(AgreementInfoParam param) {
        // Result is false with an error message on any failure, and true with the user name and
        // agreement text otherwise.
        AgreementInfoData data = new AgreementInfoData();

        try {
            ResponseEntity<LicenseValidation> licenseValidation = null;

            // Type 1 validates a license key and type 2 validates account and password. Any other
            // value returns at once without calling the service.
            if (param.getTicketType() == 1) {
                licenseValidation = LicenseApi.queryAgreementByKey(param.getLicenseKey());
            } else if (param.getTicketType() == 2) {
                licenseValidation = LicenseApi.queryAgreementByAccount(param.getAccount(), param.getPassword());
            } else {
                data.setResult(false);
                data.setErrorMsg("Unknow ticket type.");
                return data;
            }

            // For an invalid key or account, the service's own error message is passed through and
            // the agreement is not fetched.
            if (licenseValidation.getBody().isValid() == false) {
                data.setResult(false);
                data.setErrorMsg(licenseValidation.getBody().getResult().getErrorMsg());
                return data;
            }

            // The agreement query takes no parameters and runs only after validation passed; the
            // user name shown comes from the validation result.
            ResponseEntity<AgreementResponse> response = LicenseApi.queryAgreement();

            data.setResult(true);
            data.setUserName(licenseValidation.getBody().getResult().getUser().getUserName());
            data.setAgreement(response.getBody().getBody());
        } catch (Exception e) {
            data.setResult(false);
            if (e.getCause() != null && e.getCause() instanceof UnknownHostException) {
                data.setErrorMsg(i18nMsg.getString("unknown_host_exception_msg__web_license"));
            } else {
                Logger.println("getAgreementInfo exception" + e.getLocalizedMessage());
                data.setErrorMsg("getAgreementInfo exception");
            }
        }

        return data;
    }

    /**
     * Unbind License
     *
     * @return String
     */
    public String unbind() {
        String msg = "";

        // The identifier is chosen by the same ByAccount rule that registerLicense used when
        // storing the record.
        DbLicense dbLicense = dbLicenseService.getDbLicense();
        if (dbLicense == null) {
            msg = "no license binded";
        } else {
            try {
                String accountOrlicenseKey = "";
                if ("ByAccount".equals(dbLicense.getActivateType())) {
                    accountOrlicenseKey = dbLicense.getAccount();
                } else {
                    accountOrlicenseKey = dbLicense.getLicenseKey();
                }
                // The call's result is not inspected, so "success" means only that it did not
                // throw.
                LicenseApi.unbind(accountOrlicenseKey);
                msg = "success";
            } catch (Exception e) {
                if (e.getCause() != null && e.getCause() instanceof UnknownHostException) {
                    msg = i18nMsg.getString("unknown_host_exception_msg__web_license");
                } else {
                    Logger.println("unbind exception" + e.getLocalizedMessage());
                    msg = "unbind exception";
                }
            }

            // The local record is deleted and licensing rechecked whether the remote unbind
            // returned or threw, so local state is cleared in both cases.
            dbLicenseService.delete(dbLicense);
            ManagementModule.getInstance().checkLicense();
        }
        return msg;
    }

    /**
     * Check if License valid or not
     *
     * @return boolean
     */
    public boolean checkLicense() {
        boolean result = true;
        DbLicense dbLicense = dbLicenseService.getDbLicense();

        // An absent record counts as valid; only a stored record's own flag can make this return
        // false.
        if (dbLicense == null) {
            result = true;
        } else {
            result = dbLicense.getValidation();
        }
        return result;
    }

    /**
     * Delegates entirely to the service, which applies its own rule rather than the one in
     * checkLicense.
     */
    public boolean hasValidLicense() {
        return dbLicenseService.hasValidLicense();
    }

    /**
     * Transfer timestamp to date string
     *
     * @param deviceTime
     * @return String
     */
    private String getDateString(Long deviceTime) {
        // Formats the epoch milliseconds as a UTC day using the inherited locale. For example, 0
        // becomes "1970-01-01 (UTC+0)"; the Calendar round trip leaves the value unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(deviceTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(calendar.getTimeInMillis())) + " (UTC+0)";
    }

    /**
     * Upgrade JVM Xmx Option & Restart PPBE Center Service
     */
    public void upgradeJvmXmxOptionAndRestartService(String xmxOption) {
        List<String> options = null;
        // The relative name resolves against the process working directory.
        File ppbdFile = new File("ppbd.vmoptions");
        if (ppbdFile.exists()) {
            try {
                // On a read failure the method returns before writing or restarting anything.
                options = Files.readAllLines(Paths.get(ppbdFile.getAbsolutePath()));
            } catch (Exception e) {
                Logger.println("ppbd.vmoptions Read Failed : " + e);
                return;
            }

            // Only the first line containing "-Xmx" is removed, at index cnt, which tracks the
            // iterator's position. The loop breaks right after the removal because calling next on
            // this iterator after the list changed would throw ConcurrentModificationException.
            if (options != null && !options.isEmpty()) {
                String line = null;
                int cnt = -1;
                Iterator<String> optionsIte = options.iterator();
                while (optionsIte.hasNext()) {
                    line = optionsIte.next();
                    cnt++;
                    if (line.contains("-Xmx")) {
                        options.remove(cnt);
                        break;
                    }
                }
            }
        } else {
            // A missing file starts from an empty list, so the written file holds just the new
            // option.
            options = new ArrayList<>();
        }

        String content = "";
        if (options != null) {
            // The new option goes last and each line ends with a newline. For example, lines
            // "-Xms256m" and "-Xmx512m" with "-Xmx1024m" become "-Xms256m\n-Xmx1024m\n".
            options.add(xmxOption);
            Iterator<String> optionsIte = options.iterator();
            while (optionsIte.hasNext()) {
                content += optionsIte.next() + "\n";
            }
        }
        try {
            // getBytes uses the platform default charset. A write failure is only logged and the
            // restart below still happens.
            Files.write(ppbdFile.toPath(), content.getBytes());
        } catch (Exception e) {
            Logger.println("ppbd.vmoptionsWrite Failed : " + e);
        }

        try {
            // Waits half a second before restarting; an interrupt is only logged and the restart
            // still proceeds.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.println(e);
        }

        CenterService.getInstance().restartService();
    }

}
