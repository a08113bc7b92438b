/*
 * Serves account management over REST: accounts, authority options, session settings and the
 * account action log. Each handler hands the work to AccountManagementOperator. Where the operator
 * reports an outcome, a true boolean, a zero int or a non-null value gives 200, and anything else
 * gives 400 with no log entry. After a successful change the handler records it through
 * addAccountActionLog, using the shared menu and page i18n keys plus action keys and, for account
 * changes, the account name. The NoDecry routes copy their body into a plain UpdatedAccountData
 * and then follow the same path as their counterparts.
 */
package com.alroza.ppbe.center.web.controller.rest.v1;

import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.service.DbUserService;
import com.alroza.ppbe.center.web.model.accountManagement.AccountActionLog;
import com.alroza.ppbe.center.web.model.accountManagement.AccountActionLogFilter;
import com.alroza.ppbe.center.web.model.accountManagement.AccountData;
import com.alroza.ppbe.center.web.model.accountManagement.AccountManagementOperator;
import com.alroza.ppbe.center.web.model.accountManagement.SessionData;
import com.alroza.ppbe.center.web.model.accountManagement.UpdatedAccountData;
import com.alroza.ppbe.center.web.model.accountManagement.UpdatedAccountDataWithEncryptByFrontEndRule;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "rest/v1/account/management", produces = {MediaType.APPLICATION_JSON_VALUE})
public class AccountManagementController {

    // Menu and page keys passed as the first two arguments of every action log entry this
    // controller writes.
    private final String ACCOUNT_MANAGEMENT_MENU_I18N_KEY = "setting__web_header";
    private final String ACCOUNT_MANAGEMENT_PAGE_I18N_KEY = "account_management__web_header";

    // Performs the account, session and action log work; the handlers only turn its results into
    // responses.
    @Autowired
    AccountManagementOperator accountManagementOperator;

    // Used only to read an account's user name before it is deleted, for the log entry.
    @Autowired
    private DbUserService dbUserService;

    // Returns the list the operator builds for the caller's authentication, always with status
    // 200.
    @GetMapping("/account/list")
    public ResponseEntity<List<AccountData>> getAccountList(Authentication authentication) {

        List<AccountData> accountDataList = accountManagementOperator.getAccountList(authentication);

        return ResponseEntity.status(HttpStatus.OK).body(accountDataList);
    }

    @PostMapping("/account/add")
    public ResponseEntity<?> createAccount(Authentication authentication, @RequestBody UpdatedAccountData updatedAccountData) {

        boolean isCreateAccountSucceeded = accountManagementOperator.createAccount(authentication, updatedAccountData);
        if (isCreateAccountSucceeded) {
            // Runs only after createAccount returns true; the logged target is the name from the
            // request, not a value read back from storage.
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_add",
                    "account_action__account_management_add",
                    updatedAccountData.getName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(null);
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
    }

    @PostMapping("/account/addNoDecry")
    public ResponseEntity<?> createAccountNoDecry(Authentication authentication, @RequestBody UpdatedAccountDataWithEncryptByFrontEndRule updatedAccountData) {

        // Copies all six fields one by one so that createAccount gets the same type as on
        // /account/add; a field not copied here never reaches the operator.
        UpdatedAccountData updatedAccountDataFinal = new UpdatedAccountData();
        updatedAccountDataFinal.setAuthority(updatedAccountData.getAuthority());
        updatedAccountDataFinal.setConfirmPassword(updatedAccountData.getConfirmPassword());
        updatedAccountDataFinal.setCurrentPassword(updatedAccountData.getCurrentPassword());
        updatedAccountDataFinal.setId(updatedAccountData.getId());
        updatedAccountDataFinal.setName(updatedAccountData.getName());
        updatedAccountDataFinal.setNewPassword(updatedAccountData.getNewPassword());

        boolean isCreateAccountSucceeded = accountManagementOperator.createAccount(authentication, updatedAccountDataFinal);
        if (isCreateAccountSucceeded) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_add",
                    "account_action__account_management_add",
                    updatedAccountDataFinal.getName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(null);
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
    }

    @PostMapping("/account/edit")
    public ResponseEntity<?> updateAccount(Authentication authentication, @RequestBody UpdatedAccountData updatedAccountData) {

        // editAccount reports success as 0. Any other value, for example 1, skips the log and
        // returns 400 with an empty body.
        int updateResult = accountManagementOperator.editAccount(authentication, updatedAccountData);
        if (updateResult == 0) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_edit",
                    "account_action__account_management_edit",
                    updatedAccountData.getName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/account/editNoDecry")
    public ResponseEntity<?> updateAccountNoDecry(Authentication authentication, @RequestBody UpdatedAccountDataWithEncryptByFrontEndRule updatedAccountData) {

        // Same six-field copy as in createAccountNoDecry, followed by the /account/edit flow.
        UpdatedAccountData updatedAccountDataFinal = new UpdatedAccountData();
        updatedAccountDataFinal.setAuthority(updatedAccountData.getAuthority());
        updatedAccountDataFinal.setConfirmPassword(updatedAccountData.getConfirmPassword());
        updatedAccountDataFinal.setCurrentPassword(updatedAccountData.getCurrentPassword());
        updatedAccountDataFinal.setId(updatedAccountData.getId());
        updatedAccountDataFinal.setName(updatedAccountData.getName());
        updatedAccountDataFinal.setNewPassword(updatedAccountData.getNewPassword());

        int updateResult = accountManagementOperator.editAccount(authentication, updatedAccountDataFinal);
        if (updateResult == 0) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_edit",
                    "account_action__account_management_edit",
                    updatedAccountDataFinal.getName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/self_account/edit")
    public ResponseEntity<?> updateSelfAccount(Authentication authentication, @RequestBody UpdatedAccountData updatedAccountData) {

        // Unlike the other edit routes, the int result goes back in the body in both branches, so
        // a client can see which nonzero code caused the 400.
        int updateResult = accountManagementOperator.editSelfAccount(authentication, updatedAccountData);
        if (updateResult == 0) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_edit",
                    "account_action__account_management_edit",
                    updatedAccountData.getName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(updateResult);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(updateResult);
    }

    @PostMapping("/self_account/editNoDecry")
    public ResponseEntity<?> updateSelfAccountNoDecry(Authentication authentication, @RequestBody UpdatedAccountDataWithEncryptByFrontEndRule updatedAccountData) {

        UpdatedAccountData updatedAccountDataFinal = new UpdatedAccountData();
        updatedAccountDataFinal.setAuthority(updatedAccountData.getAuthority());
        updatedAccountDataFinal.setConfirmPassword(updatedAccountData.getConfirmPassword());
        updatedAccountDataFinal.setCurrentPassword(updatedAccountData.getCurrentPassword());
        updatedAccountDataFinal.setId(updatedAccountData.getId());
        updatedAccountDataFinal.setName(updatedAccountData.getName());
        updatedAccountDataFinal.setNewPassword(updatedAccountData.getNewPassword());

        // This variant sends an empty body in both branches, unlike updateSelfAccount, which
        // returns the code.
        int updateResult = accountManagementOperator.editSelfAccount(authentication, updatedAccountDataFinal);
        if (updateResult == 0) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_edit",
                    "account_action__account_management_edit",
                    updatedAccountDataFinal.getName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/account/remove")
    public ResponseEntity<?> deleteAccount(Authentication authentication, @RequestBody Long accountId) {

        // The user is read before deleteAccount runs so that its user name is still available for
        // the log entry after the deletion.
        DbUser dbUser = dbUserService.getDbUserById(accountId);
        boolean isDeleteAccountSucceeded = accountManagementOperator.deleteAccount(authentication, accountId);
        if (isDeleteAccountSucceeded) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_delete",
                    "account_action__account_management_delete",
                    dbUser.getUserName()
            );

            return ResponseEntity.status(HttpStatus.OK).body(null);
        } else {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
    }

    @GetMapping("/authority/select_items/{accountId}")
    public ResponseEntity<List<String>> getAuthorityList(Authentication authentication, @PathVariable(value = "accountId") Long accountId) {

        List<String> authorityList = new ArrayList<>();
        List<String> authorityListByAccount = accountManagementOperator.getAuthorityListByAccount(authentication, accountId);
        // A null list from the operator gives 400, while an empty list still returns 200.
        if (authorityListByAccount != null) {
            return ResponseEntity.status(HttpStatus.OK).body(authorityListByAccount);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @GetMapping("/account/session")
    public ResponseEntity<?> getSystemSession(Authentication authentication) {

        // Always 200; the body is the SessionData that the operator composes.
        SessionData data = accountManagementOperator.composeSessionData();
        return ResponseEntity.status(HttpStatus.OK).body(data);
    }

    @PostMapping("/account/session")
    public ResponseEntity<String> updateSystemSession(Authentication authentication, @RequestBody SessionData sessionData) {

        // No result is checked. The settings are applied, the change is logged with the
        // four-argument form that names no target, and 200 is returned.
        accountManagementOperator.applySessionData(sessionData);

        accountManagementOperator.addAccountActionLog(
                ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                "account_action__common_action_apply",
                "account_action__session_update"
        );

        return ResponseEntity.status(HttpStatus.OK).body(null);
    }

    @GetMapping("/isDefaultAccount")
    public ResponseEntity<?> isDefaultAccount() {

        // The boolean is the body with status 200 in both cases; false is not treated as an error.
        boolean isDefaultAccount = accountManagementOperator.isDefaultAccount();
        return ResponseEntity.status(HttpStatus.OK).body(isDefaultAccount);
    }

    @GetMapping("/action_log")
    public ResponseEntity<List<AccountActionLog>> getActionLogList() {

        List<AccountActionLog> accountActionLogs = accountManagementOperator.getAccountActionLogs();
        // Null from the operator gives 400; an empty list is still a 200 response.
        if (accountActionLogs != null) {
            return ResponseEntity.status(HttpStatus.OK).body(accountActionLogs);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @PostMapping("/action_log/remove")
    public ResponseEntity<?> deleteAccountActionLogs() {

        // The log entry is added after the clear, so the record of the clearing is not wiped out
        // by the clearing itself.
        boolean isDeleteAccountActionLogsSucceeded = accountManagementOperator.deleteAllAccountActionLogs();
        if (isDeleteAccountActionLogsSucceeded) {
            accountManagementOperator.addAccountActionLog(
                    ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                    ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                    "account_action__common_action_delete",
                    "account_action__account_action_log_delete");
            return ResponseEntity.status(HttpStatus.OK).body(null);
        }

        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @GetMapping("/action_log/export")
    public ResponseEntity<Resource> exportActionLogLogs() {

        Resource exportedFile = accountManagementOperator.exportActionLogLogFile();
        // A null resource gives 400. Otherwise the body is served as application/pdf with an
        // attachment Content-Disposition carrying the resource's file name; a file named log.pdf
        // yields attachment; filename="log.pdf".
        if (exportedFile != null) {
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType("application/pdf"))
                    .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + exportedFile.getFilename() + "\"").body(exportedFile);
        }
        return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
    }

    @GetMapping("/filter")
    public ResponseEntity<AccountActionLogFilter> getAccountActionLogFilter() {

        // Always 200 with the filter the operator currently holds.
        AccountActionLogFilter accountActionLogFilter = accountManagementOperator.getAccountActionLogFilter();
        return ResponseEntity.status(HttpStatus.OK).body(accountActionLogFilter);
    }

    @PostMapping("/filter")
    public ResponseEntity<?> applyAccountActionLogFilter(@RequestBody AccountActionLogFilter accountActionLogFilter) {

        // A null filter is rejected with 400 before anything is applied or logged.
        if (accountActionLogFilter == null) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).body(null);
        }
        accountManagementOperator.applyAccountActionLogFilter(accountActionLogFilter);

        // Logged only after applyAccountActionLogFilter returns, using the four-argument form with
        // no target name.
        accountManagementOperator.addAccountActionLog(
                ACCOUNT_MANAGEMENT_MENU_I18N_KEY,
                ACCOUNT_MANAGEMENT_PAGE_I18N_KEY,
                "account_action__common_action_apply",
                "account_action__account_action_log_filter");

        return ResponseEntity.status(HttpStatus.OK).body(null);
    }
}
