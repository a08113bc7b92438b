package com.alroza.ppbe.center.web.model.accountManagement;

/**
 * The account data of the requests whose names and passwords the front end sends as they are
 * (no decryption); the same fields as UpdatedAccountData.
 */
public class UpdatedAccountDataWithEncryptByFrontEndRule extends UpdatedAccountData {
}
