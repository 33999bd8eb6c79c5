/*
 * Adapts the app's account interface onto UserStorage, which does the encryption and keeps the
 * stored rows. saveAccount passes the credentials straight through. getLastAccount reads the
 * stored row for the current company and decrypts its login, password and last typed login field.
 * It returns these together with the current user's login, phone and email.
 */
package com.elberex.core.data.user

import com.elberex.core.app.BaseApp
import com.elberex.core.services.CipherService
import com.elberex.core.services.account_manager.ElberexAccountManager

class UserAccountManager : ElberexAccountManager {
    /**
     * Both services come from the application assembly when the object is built, so BaseApp must
     * already be set up before this class is created.
     */
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val cipherService: CipherService = BaseApp.getApplication().assembly.getInstance(CipherService::class.java)

    override fun saveAccount(id: Int, login: String?, password: String?, savePassword: Boolean, useBiometric: Boolean?) {
        // A null login or password becomes an empty string, which setAccount then encrypts like
        // any other value.
        userStorage.setAccount(id, login ?: "", password ?: "", savePassword, useBiometric)
    }

    override fun getLastAccount(): UserAccount {
        val lastAccountData = userStorage.getLastAccount()
        val currentUser = userStorage.getUser()
        // Holds the current user's login, phone and email in that order, taken from the cached
        // User, where any missing value is already an empty string.
        val logins = mutableListOf(currentUser.login, currentUser.phone, currentUser.email)
        val id = lastAccountData.id
        // Unlike UserStorage.loadUser, a failed decryption leaves login null here instead of
        // falling back to an empty string.
        val login = cipherService.decrypt(lastAccountData.login)?.toString(Charsets.UTF_8)
        val password = cipherService.decrypt(lastAccountData.password)?.toString(Charsets.UTF_8)
        val savePassword = lastAccountData.savePassword
        val useBiometricAuth = lastAccountData.useBiometricAuth
        val lastInputedLoginField = cipherService.decrypt(lastAccountData.lastInputedLoginField)?.toString(Charsets.UTF_8)
        return UserAccount(id, login, password, savePassword, useBiometricAuth, lastInputedLoginField, logins)
    }
}
