/*
 * Contract for storing the last account's credentials and reading them back, with flags for
 * keeping the password and for biometric sign-in.
 */
package com.elberex.core.services.account_manager;

import com.elberex.core.data.user.UserAccount;

/**
 * Keeps the credentials of the last signed-in account for the login screen and biometric sign-in.
 */
public interface ElberexAccountManager {
    void saveAccount(int id, String login, String password, boolean savePassword, Boolean useBiometric);

    UserAccount getLastAccount();
}
