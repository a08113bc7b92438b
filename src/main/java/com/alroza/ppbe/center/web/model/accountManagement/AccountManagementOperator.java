/*
 * Manages user accounts, the session timeout preference and the user action log for the web layer,
 * and is shared as a Spring component. Account changes pass through validation and then an
 * authority check, which compares the caller's role with the target role using the three roles
 * from AuthHeaders (admin, supervisor, user); only then does DbUserService save or delete
 * anything. The caller's own record is found by encrypting the authenticated name with CipherUtil
 * and looking it up by user name. Action logs are read through a filter stored in the database,
 * translated through i18n keys, narrowed by a search string and can be exported as a landscape A4
 * PDF table.
 */
package com.alroza.ppbe.center.web.model.accountManagement;

import com.alroza.ppbe.center.database.model.filedb.DbSystemPreference;
import com.alroza.ppbe.center.database.model.filedb.DbUser;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLog;
import com.alroza.ppbe.center.database.model.filedb.DbUserActionLogFilter;
import com.alroza.ppbe.center.database.service.DbSystemPreferenceService;
import com.alroza.ppbe.center.database.service.DbUserActionLogFilterService;
import com.alroza.ppbe.center.database.service.DbUserActionLogService;
import com.alroza.ppbe.center.database.service.DbUserService;
import com.alroza.ppbe.center.web.model.OperatorBase;
import com.alroza.ppbe.core.CryptoKeys;
import com.alroza.ppbe.core.pdf.PdfTableWriter;
import com.alroza.ppbe.core.protocol.auth.AuthHeaders;
import com.alroza.ppbe.core.protocol.auth.AuthorityPermissionChecker;
import com.alroza.ppbe.core.util.CipherUtil;
import com.alroza.ppbe.web.model.fileCenter.FileStorageService;
import com.alroza.utility.Logger;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;

@Component
public class AccountManagementOperator extends OperatorBase {

    @Autowired
    private DbSystemPreferenceService dbSystemPreferenceService;

    @Autowired
    private DbUserService dbUserService;

    @Autowired
    private DbUserActionLogService dbUserActionLogService;

    @Autowired
    private DbUserActionLogFilterService dbUserActionLogFilterService;

    /**
     * Result codes returned by editAccount, editSelfAccount and isEditAccountDataValid, where
     * CODE_SUCCESS means the edit passed every check; createAccount and deleteAccount report only
     * true or false instead.
     */
    final int CODE_SUCCESS = 0;

    final int CODE_CURRENT_PASSWORD_ERROR = 1;

    final int CODE_DEFAULT_ACCOUNT = 2;

    final int CODE_NEWPASSWORD_UNMATCH = 3;

    final int CODE_INVALID_REQUEST_DATA = 4;

    final int CODE_MIN_LENGTH_ERROR = 5;

    /**
     * Returned when either the requesting user or the target id cannot be loaded, and also by
     * editAccount when the target disappears between validation and save.
     */
    final int CODE_USER_NOT_FOUND = 6;

    final int CODE_NEW_ACCOUNT_DUPLICATE = 7;

    final int CODE_INVALID_AUTHORITY = 8;

    /**
     * Returned only when isEditSelfAccount throws, which happens when the caller's own record
     * cannot be found.
     */
    final int CODE_OTHER_ERROR = 99;

    /**
     * Selects which rule isAuthorityPermitted applies; ADD and DELETE share one rule, and LIST is
     * the only action that needs no UpdatedAccountData.
     */
    private enum AccessAction {
        ACTION_LIST,
        ACTION_ADD,
        ACTION_EDIT,
        ACTION_DELETE
    }

    /**
     * Returns every user as AccountData when the caller is admin or supervisor, and otherwise an
     * empty list, never null, after logging the refusal.
     */
    public List<AccountData> getAccountList(Authentication authentication) {
        List<AccountData> accountDataList = new ArrayList<>();
        if (isAuthorityPermitted(AccessAction.ACTION_LIST, authentication, null)) {
            List<DbUser> requestDbUserList = dbUserService.getAllUsers();
            for (DbUser dbUser : requestDbUserList) {
                AccountData accountData = new AccountData();
                accountData.setId(dbUser.getId());
                accountData.setName(dbUser.getUserName());
                accountData.setAuthority(dbUser.getRole());

                accountData.setUpdatedBy(dbUser.getUpdatedBy());

                // set time
                Timestamp lastTime = dbUser.getUpdatedTime();
                // Stores the time both as epoch milliseconds and as a 24-hour text; the HH pattern
                // turns an afternoon hour such as 2 pm into 14.
                accountData.setUpdatedTimeInLong(lastTime.getTime());
                accountData.setUpdatedTimeInFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastTime));

                accountDataList.add(accountData);
            }
        } else {
            Logger.println("get account list not permit, account name: " + authentication.getName());
        }

        return accountDataList;
    }

    /**
     * Returns false without saving when validation fails or when the composed user counts as the
     * default account; otherwise it saves the new user, stamped with the caller's name and the
     * current time.
     */
    public Boolean createAccount(Authentication authentication, UpdatedAccountData updatedAccountData) {
        if (!isCreateAccountDataValid(authentication, updatedAccountData)) {
            Logger.println("Invalid updated account data.");
            return false;
        }

        // compose the new account
        DbUser dbUser = new DbUser();
        dbUser.setUserName(updatedAccountData.getName());
        dbUser.setPassword(updatedAccountData.getNewPassword());
        dbUser.setRole(updatedAccountData.getAuthority());
        dbUser.setUpdatedBy(authentication.getName());
        dbUser.setUpdatedTime(new Timestamp(System.currentTimeMillis()));

        // never create the default account
        if (dbUser.isDefaultAccount()) {
            return false;
        }

        // save account
        dbUserService.save(dbUser);
        return true;
    }

    /**
     * Applies its checks in a fixed order and stops at the first failure: required fields, role
     * permission, password confirmation, minimum length, then name uniqueness. Fields that are
     * only whitespace count as missing, except authority, which is checked only for being empty.
     */
    public Boolean isCreateAccountDataValid(Authentication authentication, UpdatedAccountData updatedAccountData) {
        // ---- check data range ----
        if (updatedAccountData == null
                || updatedAccountData.getName() == null || updatedAccountData.getName().trim().isEmpty()
                || updatedAccountData.getNewPassword() == null || updatedAccountData.getNewPassword().trim().isEmpty()
                || updatedAccountData.getConfirmPassword() == null || updatedAccountData.getConfirmPassword().trim().isEmpty()
                || updatedAccountData.getAuthority() == null || updatedAccountData.getAuthority().isEmpty()) {
            Logger.println("Invalid request data. There is required field was null or empty");
            return false;
        }

        // ---- check authority list ----
        if (!isAuthorityPermitted(AccessAction.ACTION_ADD, authentication, updatedAccountData)) {
            Logger.println("Invalid request. invalid authority, request authority: " + getAuthority(authentication) + ", new account authority: " + updatedAccountData.getAuthority());
            return false;
        }

        // ---- check confirm password ----
        if (!updatedAccountData.getNewPassword().equals(updatedAccountData.getConfirmPassword())) {
            Logger.println("Invalid request. new password not the same with confirm password");
            return false;
        }

        // ---- check password length ----
        if (updatedAccountData.getNewPassword() != null && updatedAccountData.getNewPassword().length() < 6) {
            Logger.println("Invalid request. new password minimum length is 6 characters");
            return false;
        }

        // ---- name duplicate ----
        if (isAccountNameDuplicate(updatedAccountData.getName())) {
            Logger.println("Invalid request. account name already exit.");
            return false;
        }

        return true;
    }

    /**
     * Scans every stored user and compares names ignoring case, so "Alice" counts as a duplicate
     * of an existing "alice".
     */
    public Boolean isAccountNameDuplicate(String name) {
        List<DbUser> requestDbUserList = dbUserService.getAllUsers();
        for (DbUser dbUser : requestDbUserList) {
            if (dbUser.getUserName().equalsIgnoreCase(name)) {
                return true; // new name is duplicate
            }
        }
        return false;  // new name not duplicate
    }

    /**
     * Runs isEditAccountDataValid and returns its code unchanged on failure. On success it reloads
     * the target by id, copies the name and role, and replaces the password only when a non-blank
     * new password was sent, so a blank new password keeps the stored one.
     */
    public int editAccount(Authentication authentication, UpdatedAccountData updatedAccountData) {
        int alertCode = isEditAccountDataValid(authentication, updatedAccountData);
        if (alertCode != CODE_SUCCESS) {
            Logger.println("Invalid updated account data.");
            return alertCode;
        }

        // get the account to edit by id
        DbUser requestDbUser = dbUserService.getDbUserById(updatedAccountData.getId());
        if (requestDbUser != null) {
            // user original data = edit data
            requestDbUser.setUserName(updatedAccountData.getName());
            if (updatedAccountData.getNewPassword() != null && !updatedAccountData.getNewPassword().trim().isEmpty()) {
                requestDbUser.setPassword(updatedAccountData.getNewPassword());
            }
            requestDbUser.setRole(updatedAccountData.getAuthority());
            requestDbUser.setUpdatedBy(authentication.getName());
            requestDbUser.setUpdatedTime(new Timestamp(System.currentTimeMillis()));

            // never save the default account
            if (requestDbUser.isDefaultAccount()) {
                return CODE_DEFAULT_ACCOUNT;
            }

            dbUserService.save(requestDbUser);
        } else {
            return CODE_USER_NOT_FOUND;
        }

        return CODE_SUCCESS;
    }

    /**
     * Overwrites any id the client sent with the caller's own id, so this path can only edit the
     * caller's account. If the caller's record cannot be found, getId is called on null and a
     * NullPointerException results.
     */
    public int editSelfAccount(Authentication authentication, UpdatedAccountData updatedAccountData) {
        DbUser requestDbUser = getRequestDbUser(authentication);
        updatedAccountData.setId(requestDbUser.getId());
        return editAccount(authentication, updatedAccountData);
    }

    /**
     * Returns the first failing code in this order: missing fields, unknown users, authority, self
     * check, password rules, duplicate name, then minimum length. No password fields are required
     * here, because leaving them blank means the password is kept.
     */
    public int isEditAccountDataValid(Authentication authentication, UpdatedAccountData updatedAccountData) {
        // ---- check data range ----
        if (updatedAccountData == null
                || updatedAccountData.getId() == null || updatedAccountData.getId() <= 0
                || updatedAccountData.getName() == null || updatedAccountData.getName().trim().isEmpty()
                || updatedAccountData.getAuthority() == null || updatedAccountData.getAuthority().isEmpty()) {
            Logger.println("Invalid request data. There is required field was null or empty");
            return CODE_INVALID_REQUEST_DATA;
        }

        // get the requesting account and the account to edit
        DbUser requestDbUser = getRequestDbUser(authentication);
        DbUser targetDbUser = dbUserService.getDbUserById(updatedAccountData.getId());
        if (requestDbUser == null || targetDbUser == null) {
            Logger.println("Cannot find current requesr user or to update user, id: " + updatedAccountData.getId());
            return CODE_USER_NOT_FOUND;
        }

        // ---- check authority list ----
        if (!isAuthorityPermitted(AccessAction.ACTION_EDIT, authentication, updatedAccountData)) {
            Logger.println("Invalid request. invalid authority, request authority: " + getAuthority(authentication) + ", new account authority: " + updatedAccountData.getAuthority());
            return CODE_INVALID_AUTHORITY;
        }

        // ---- check password ----
        Boolean isSelfAccount = false;
        try {
            isSelfAccount = isEditSelfAccount(authentication, updatedAccountData);
        } catch (Exception e) {
            Logger.println(e);
            return CODE_OTHER_ERROR;
        }

        // password changed check
        if (isPasswordChanged(updatedAccountData)) {


            //self account, check current password
            if (isSelfAccount) {
                if (updatedAccountData.getCurrentPassword() == null || updatedAccountData.getCurrentPassword().isEmpty()) {
                    Logger.println("Invalid request data. current password was null or empty");
                    return CODE_CURRENT_PASSWORD_ERROR;
                }
                // Compared with the requesting user's stored password, which on the self-edit path
                // is the same record as the target.
                if (!updatedAccountData.getCurrentPassword().equals(requestDbUser.getPassword())) {
                    Logger.println("Incorrect current password");
                    return CODE_CURRENT_PASSWORD_ERROR;
                }
            }

            // check confirm password
            if (updatedAccountData.getNewPassword() == null || !updatedAccountData.getNewPassword().equals(updatedAccountData.getConfirmPassword())) {
                Logger.println("Invalid request. new password not the same with confirm password");
                return CODE_NEWPASSWORD_UNMATCH;
            }
        }

        // ---- name duplicate ----
        if (!targetDbUser.getUserName().equals(updatedAccountData.getName()) && isAccountNameDuplicate(updatedAccountData.getName())) {
            Logger.println("Invalid request. new account name duplicate.");
            return CODE_NEW_ACCOUNT_DUPLICATE;
        }

        // ---- check password length ----
        if (updatedAccountData.getNewPassword() != null && !updatedAccountData.getNewPassword().trim().isEmpty() && updatedAccountData.getNewPassword().length() < 6) {
            Logger.println("Invalid request. new password minimum length is 6 characters");
            return CODE_MIN_LENGTH_ERROR;
        }

        // ---- still ok ----
        return CODE_SUCCESS;
    }

    /**
     * Returns true when either the new or the confirm field holds non-whitespace text, so a value
     * in only one of them still sends the request through the confirmation check.
     */
    public Boolean isPasswordChanged(UpdatedAccountData updatedAccountData) {
        if ((updatedAccountData.getNewPassword() != null && !updatedAccountData.getNewPassword().trim().isEmpty())
                || (updatedAccountData.getConfirmPassword() != null && !updatedAccountData.getConfirmPassword().trim().isEmpty())) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when the target exists, AuthorityPermissionChecker allows the caller's
     * role to delete the target's stored role, and the service reports success. Every other case
     * logs the reason and returns false.
     */
    public Boolean deleteAccount(Authentication authentication, Long id) {
        String requestAuthority = getAuthority(authentication);

        DbUser targetDbUser = dbUserService.getDbUserById(id);
        if (targetDbUser != null) {
            String targetAuthority = targetDbUser.getRole();
            if (AuthorityPermissionChecker.isDeletePermitted(requestAuthority, targetAuthority)) {
                Boolean isSuccess = dbUserService.deleteDbUserById(id);
                if (!isSuccess) {
                    Logger.println("Delete account failed, authority: : " + requestAuthority + ", target user authority: " + targetAuthority + ", target account id: " + id);
                }
                return isSuccess;
            } else {
                Logger.println("Authority was not permitted, authority: : " + requestAuthority + ", target user authority: " + targetAuthority);
            }
        } else {
            Logger.println("Cannot find user, id: " + id);
        }

        return false;
    }

    /**
     * Both roles must be recognised first: the caller's, and the requested target role when data
     * is given. LIST then needs admin or supervisor; ADD, DELETE and EDIT return false when
     * updatedAccountData is null.
     */
    public Boolean isAuthorityPermitted(AccessAction accessAction, Authentication authentication, UpdatedAccountData updatedAccountData) {
        String requestAuthority = getAuthority(authentication);

        // ----------- authority recognizable ----------
        if (!isAuthorityRecognizable(requestAuthority) ||
                (updatedAccountData != null && !isAuthorityRecognizable(updatedAccountData.getAuthority()))) {
            return false;
        }

        // ----------- action -----------
        Boolean isPermitted = false;
        if (accessAction == AccessAction.ACTION_LIST) {
            // action list
            isPermitted = isActionListPermitted(requestAuthority);
        } else if (accessAction == AccessAction.ACTION_ADD || accessAction == AccessAction.ACTION_DELETE) {
            // action add or delete
            if (updatedAccountData != null) {
                isPermitted = isActionAddOrDeletePermitted(requestAuthority, updatedAccountData.getAuthority());
            }
        } else if (accessAction == AccessAction.ACTION_EDIT) {
            // action edit
            if (updatedAccountData != null) {
                isPermitted = isActionEditPermitted(authentication, updatedAccountData);
            }
        }

        return isPermitted;
    }

    /**
     * Matches the role exactly against the three AuthHeaders roles; a null role makes equals throw
     * a NullPointerException.
     */
    private Boolean isAuthorityRecognizable(String requestAuthority) {
        if (requestAuthority.equals(AuthHeaders.getAdminAuthority()) ||
                requestAuthority.equals(AuthHeaders.getSupervisorAuthority()) ||
                requestAuthority.equals(AuthHeaders.getUserAuthority())) {
            return true; // recognizable
        }
        return false;
    }

    public Boolean isActionListPermitted(String requestAuthority) {
        // ----------- action list -----------
        if (requestAuthority.equals(AuthHeaders.getAdminAuthority()) || requestAuthority.equals(AuthHeaders.getSupervisorAuthority())) {
            // OK, correct here
        } else {
            return false;
        }

        return true;
    }

    /**
     * Admin may add or delete supervisor and user accounts but not admin accounts; supervisor may
     * act only on user accounts; any other role is refused.
     */
    public Boolean isActionAddOrDeletePermitted(String requestAuthority, String targetAuthority) {
        // ----------- action add / delete -----------
        if (requestAuthority.equals(AuthHeaders.getAdminAuthority())) {
            // admin can add user / supervisor
            if (targetAuthority.equals(AuthHeaders.getSupervisorAuthority()) || targetAuthority.equals(AuthHeaders.getUserAuthority())) {
                // OK, correct here
            } else {
                return false;
            }
        } else if (requestAuthority.equals(AuthHeaders.getSupervisorAuthority())) {
            // supervisor just can add user
            if (targetAuthority.equals(AuthHeaders.getUserAuthority())) {
                // OK, correct here
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }
    /**
     * When editing their own account, the caller may not change their role. For another account,
     * admin may edit anyone; supervisor may edit only when both the requested role and the
     * target's stored role are user, so a supervisor cannot raise a user or touch a supervisor;
     * user may edit nobody.
     */
    public Boolean isActionEditPermitted(Authentication authentication, UpdatedAccountData updatedAccountData) {
        String requestAuthority = getAuthority(authentication);
        String targetAuthority = updatedAccountData.getAuthority();

        // ----------- action edit -----------
        Boolean isSelfAccount = false;
        // A failure to find the caller is logged and treated as not permitted rather than passed
        // on to the caller of this method.
        try {
            isSelfAccount = isEditSelfAccount(authentication, updatedAccountData);
        } catch (Exception e) {
            Logger.println(e);
            return false;
        }

        if (isSelfAccount) {
            // edit self account, no one can modify self authority
            if (!requestAuthority.equals(targetAuthority)) {
                Logger.println("Invalid request data. cannot modify self authority");
                return false;
            }
        } else {
            // edit other account
            if (requestAuthority.equals(AuthHeaders.getAdminAuthority())) {
                // admin modify every one
            } else if (requestAuthority.equals(AuthHeaders.getSupervisorAuthority())) {
                // supervisor modify user
                DbUser targetDbUser = dbUserService.getDbUserById(updatedAccountData.getId());
                if (targetAuthority.equals(AuthHeaders.getUserAuthority())
                        && targetDbUser != null && AuthHeaders.getUserAuthority().equals(targetDbUser.getRole())) {
                    // OK, correct here
                } else {
                    return false;
                }
            } else if (requestAuthority.equals(AuthHeaders.getUserAuthority())) {
                // user can't modify others account
                return false;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares the caller's database id with the id in the request using Long.equals, so two null
     * ids never match; it throws when the caller's record cannot be found.
     */
    public Boolean isEditSelfAccount(Authentication authentication, UpdatedAccountData updatedAccountData) throws Exception {
        DbUser requestDbUser = getRequestDbUser(authentication);
        if (requestDbUser == null) {
            throw new Exception("Cannot find user by name: " + authentication.getName());
        }

        if (requestDbUser.getId().equals(updatedAccountData.getId())) {
            return true; // self edit
        }

        return false;  // edit others account
    }


    /**
     * Lists the roles the caller may assign to account id. For the caller's own account it is just
     * their current role; for other accounts admin gets supervisor and user, supervisor gets user,
     * and a user or an unresolved caller gets an empty list.
     */
    public List<String> getAuthorityListByAccount(Authentication authentication, Long id) {
        List<String> authorityList = new ArrayList<>();

        DbUser requestDbUser = getRequestDbUser(authentication);
        DbUser targetDbUser = dbUserService.getDbUserById(id);
        if (requestDbUser != null && requestDbUser.getId().equals(id)) {
            // current login user
            if (requestDbUser.getId().equals(targetDbUser.getId())) {
                authorityList.add(requestDbUser.getRole());
            }
        } else if (requestDbUser != null) {
            // others user
            String authority = requestDbUser.getRole();
            if (authority.equals(AuthHeaders.getAdminAuthority())) {
                authorityList.add(AuthHeaders.getSupervisorAuthority());
                authorityList.add(AuthHeaders.getUserAuthority());
            } else if (authority.equals(AuthHeaders.getSupervisorAuthority())) {
                authorityList.add(AuthHeaders.getUserAuthority());
            }
        }

        return authorityList;
    }

    private DbUser getRequestDbUser(Authentication authentication) {
        DbUser dbUser = null;
        try {
            // User names are looked up in their encrypted form, so the plain login name is
            // encrypted with the shared key and IV before the query. Any encryption or lookup
            // exception is logged and yields null.
            dbUser = dbUserService.getDbUserByUserName(CipherUtil.encrypt(CryptoKeys.getEncryptionKey(), CryptoKeys.getEncryptionIv(), authentication.getName()));
        } catch (Exception e) {
            Logger.println(e);
        }

        return dbUser;
    }

    /**
     * Reads the single system preference record and exposes only its session alive time.
     */
    public SessionData composeSessionData() {
        SessionData sessionData = new SessionData();

        // get data from DB and compose to SessionData
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
        sessionData.setSessionAliveTime(dbSystemPreference.getSessionAliveTime());

        return sessionData;
    }

    /**
     * Read-modify-write on the same preference record, so only the session alive time changes and
     * the other stored preferences are saved back as they were read.
     */
    public void applySessionData(SessionData sessionData) {
        // apply SessionData to DB
        DbSystemPreference dbSystemPreference = dbSystemPreferenceService.getDbSystemPreference();
        dbSystemPreference.setSessionAliveTime(sessionData.getSessionAliveTime());
        dbSystemPreferenceService.save(dbSystemPreference);
    }

    /**
     * Returns true only when a user stored under the encrypted name "admin" exists and its stored
     * password is exactly "admin". A null encryption result or a missing user gives false.
     */
    public boolean isDefaultAccount() {
        boolean isDefault = false;
        String encryptedUsernameOfAdmin = CipherUtil.encrypt(CryptoKeys.getEncryptionKey(), CryptoKeys.getEncryptionIv(), "admin");

        if (encryptedUsernameOfAdmin != null) {
            DbUser dbUser = dbUserService.getDbUserByUserName(encryptedUsernameOfAdmin);
            if (dbUser != null && "admin".equals(dbUser.getPassword())) {
                isDefault = true;
            }
        }
        return isDefault;
    }

    /**
     * Passing null makes getFilteredEventLogsData use the filter currently saved in the database.
     */
    public List<AccountActionLog> getAccountActionLogs() {
        return getFilteredEventLogsData(null);
    }

    /**
     * Copies the six stored filter fields (day range, hour range, search string, page size) into
     * the web model.
     */
    public AccountActionLogFilter getAccountActionLogFilter() {
        AccountActionLogFilter accountActionLogFilter = new AccountActionLogFilter();

        DbUserActionLogFilter dbUserActionLogFilter = dbUserActionLogFilterService.getDbUserActionLogFilter();
        accountActionLogFilter.setStartDay(dbUserActionLogFilter.getTimeScopeStartDate());
        accountActionLogFilter.setEndDay(dbUserActionLogFilter.getTimeScopeEndDate());
        accountActionLogFilter.setStartHour(dbUserActionLogFilter.getTimeScopeStartHour());
        accountActionLogFilter.setEndHour(dbUserActionLogFilter.getTimeScopeEndHour());
        accountActionLogFilter.setSearchString(dbUserActionLogFilter.getSearchString());
        accountActionLogFilter.setRecordsPerPage(dbUserActionLogFilter.getRecordsPerPage());

        return accountActionLogFilter;
    }

    /**
     * Updates the stored filter record in place with the six submitted fields and saves it, so the
     * next log query and PDF export use these values.
     */
    public void applyAccountActionLogFilter(AccountActionLogFilter accountActionLogFilter) {

        DbUserActionLogFilter dbUserActionLogFilter = dbUserActionLogFilterService.getDbUserActionLogFilter();
        dbUserActionLogFilter.setTimeScopeStartDate(accountActionLogFilter.getStartDay());
        dbUserActionLogFilter.setTimeScopeEndDate(accountActionLogFilter.getEndDay());
        dbUserActionLogFilter.setTimeScopeStartHour(accountActionLogFilter.getStartHour());
        dbUserActionLogFilter.setTimeScopeEndHour(accountActionLogFilter.getEndHour());
        dbUserActionLogFilter.setSearchString(accountActionLogFilter.getSearchString());
        dbUserActionLogFilter.setRecordsPerPage(accountActionLogFilter.getRecordsPerPage());

        dbUserActionLogFilterService.save(dbUserActionLogFilter);
    }

    /**
     * Queries logs through the filter, turns each one into display text and drops entries whose
     * description does not contain the filter's search string. Any entry that throws while being
     * converted is skipped and its message is logged.
     */
    private List<AccountActionLog> getFilteredEventLogsData(DbUserActionLogFilter dbUserActionLogFilter) {
        getCookieLanguage();

        if (dbUserActionLogFilter == null) {
            dbUserActionLogFilter = dbUserActionLogFilterService.getDbUserActionLogFilter();
        }

        List<AccountActionLog> accountActionLogList = new ArrayList<>();

        // The service receives the whole filter; the search string is applied afterwards, in
        // memory, on the translated description.
        List<DbUserActionLog> dbUserActionLogLogList = dbUserActionLogService.getDbUserActionLogsByFilter(dbUserActionLogFilter);
        for (DbUserActionLog dbUserActionLog : dbUserActionLogLogList) {
            try {
                AccountActionLog accountActionLog = new AccountActionLog();
                accountActionLog.setAccountName(dbUserActionLog.getAccount());
                accountActionLog.setMenu(i18nMsg.getString(dbUserActionLog.getMenuI18nKey()));
                accountActionLog.setPage(i18nMsg.getString(dbUserActionLog.getPageI18nKey()));
                accountActionLog.setAction(i18nMsg.getString(dbUserActionLog.getActionI18nKey()));

                String descriptionParams = dbUserActionLog.getDescriptionParams();
                // One trailing slash is removed before splitting, so "alice,bob/" becomes the two
                // format arguments "alice" and "bob".
                if (descriptionParams != null && descriptionParams.endsWith("/")) {
                    descriptionParams = descriptionParams.substring(0, descriptionParams.length() - 1);
                }

                String[] params = {};
                if (descriptionParams != null) {
                    params = descriptionParams.split(",");
                }
                // The translated description is a format pattern filled in with the split
                // parameters in order, so a pattern with two %s placeholders takes "alice" and
                // "bob" as above.
                String description = String.format(i18nMsg.getString(dbUserActionLog.getDescriptionI18nKey()), (Object[]) params);
                accountActionLog.setDescription(description);

                // search filter
                String searchString = dbUserActionLogFilter.getSearchString();
                // Matching is case-sensitive and uses the formatted description only, not the
                // account, menu, page or action.
                if (searchString != null && !searchString.isEmpty() && !description.contains(searchString)) {
                    continue;
                }

                // Uses a 12-hour clock with an AM/PM marker in the current locale, unlike the
                // 24-hour format used for the account list.
                String dateString = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", locale).format(new Date(dbUserActionLog.getTimestamp().getTime()));
                accountActionLog.setTime(dateString);

                accountActionLogList.add(accountActionLog);
            } catch (Exception e) {
                if (e != null) {
                    Logger.println(4, e.getMessage());
                }
            }
        }

        return accountActionLogList;
    }

    /**
     * Returns false when the service throws, without logging the exception, and true otherwise.
     */
    public boolean deleteAllAccountActionLogs() {
        try {
            Logger.println(2, "Delete all DbUserActionLog!!");
            dbUserActionLogService.deleteAllDbUserActionLog();
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Writes every log that passes the stored filter into a PDF named with the current epoch
     * milliseconds in PdfTableWriter's output directory, then loads that file as a Resource. It
     * returns null if loading the file fails.
     */
    public Resource exportActionLogLogFile() {
        getCookieLanguage();

        PdfTableWriter pdfTableWriter = new PdfTableWriter();

        String storageLocation = pdfTableWriter.getOutputDirectory().getAbsolutePath() + File.separatorChar;
        String storageFileName = "eventLog" + System.currentTimeMillis() + ".pdf";

        // PageSize.A4.rotate() gives a landscape page, which suits the six-column table.
        Rectangle rectangle = new Rectangle(PageSize.A4.rotate());

        // get file resource
        Resource resource = null;

        // Define table headers
        String[] headers = {
                i18nMsg.getString("account_action_logs_date_and_time__web_account"),
                i18nMsg.getString("account_action_logs_account_name__web_account"),
                i18nMsg.getString("account_action_logs_menu__web_account"),
                i18nMsg.getString("account_action_logs_page__web_account"),
                i18nMsg.getString("account_action_logs_action__web_account"),
                i18nMsg.getString("account_action_logs_description__web_account")
        };

        // Define table data
        List<AccountActionLog> accountActionLogList = getAccountActionLogs();
        List<String[]> dataList = new ArrayList<>();
        // One number per column, in the same order as headers and each data row, passed to
        // PdfTableWriter with the rows.
        int[] parts = {5,3,3,3,3,5};


        if (accountActionLogList != null) {
            for (AccountActionLog accountActionLog : accountActionLogList) {
                String time = accountActionLog.getTime();
                String accountName = accountActionLog.getAccountName();
                String menu = accountActionLog.getMenu();
                String page = accountActionLog.getPage();
                String action = accountActionLog.getAction();
                String description = accountActionLog.getDescription();

                // The cell order must match the header order above: time, account, menu, page,
                // action, description.
                dataList.add(new String[]{time, accountName, menu, page, action, description});
            }
        }

        // The language read by getCookieLanguage is passed along, so the PDF uses the same
        // language as the translated headers and rows.
        pdfTableWriter.write(storageLocation + storageFileName,
                headers, dataList, parts, rectangle, language);

        try {
            resource = FileStorageService.loadFileAsResource(storageLocation, storageFileName);
        } catch (Exception e ) {
            Logger.println(e);
        }

        return resource;
    }


}
