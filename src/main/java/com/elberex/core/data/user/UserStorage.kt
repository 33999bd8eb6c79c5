/*
 * Keeps the current user's record for the active company, encrypting its text fields with
 * CipherService on write and decrypting them on read. userData holds the row in use. Every mutator
 * changes it, writes it through userProvider and calls notifyDataChanged. notifyDataChanged
 * rebuilds the cached User from userData, so getUser always reflects the last write made through
 * this class. getLastAccount instead reads the provider afresh each time.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.UserProvider
import com.elberex.core.services.CipherService
import com.elberex.core.services.auth.AuthStorage
import java.security.InvalidKeyException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import javax.inject.Singleton

@Singleton
class UserStorage {
    private val userProvider: UserProvider = BaseApp.getApplication().assembly.getInstance(UserProvider::class.java)
    private val companyIdProvider: CompanyIdProvider = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
    /**
     * Resolved only on the first read of isLoggedIn.
     */
    private val authStorage by lazy { BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java) }
    /**
     * Runs during construction, so userProvider and companyIdProvider must stay declared above it;
     * getLastAccount needs only those two.
     */
    private var userData: UserTable = getLastAccount()
    private val cipherService: CipherService = BaseApp.getApplication().assembly.getInstance(CipherService::class.java)
    private var userCache: User? = null
    var isBiometricWasShownOptionReset: Boolean = false

    fun getUser(): User {
        // Built once on first use; after that only notifyDataChanged replaces it.
        userCache = userCache ?: loadUser()
        return userCache!!
    }

    // Property form of getUser(); renamed on the JVM so it doesn't clash with the function.
    val user: User
        @JvmName("user") get() = getUser()

    /**
     * Reads the flag from the provider's row, but writes it to userData. A row whose id is not
     * positive is changed only in memory.
     */
    var biometryWasShown
        get() = getLastAccount().biometryWasShown
        set(value) {
            userData.biometryWasShown = value
            if (userData.id > 0) {
                userProvider.addObject(userData)
            }
        }

    /**
     * Missing decrypted text becomes an empty string, while chief fields keep null. userType 1
     * maps to BOSS and any other value maps to USER.
     */
    private fun loadUser(): User {
        return User(
                id = userData.id,
                login = cipherService.decrypt(userData.login)?.toString(Charsets.UTF_8) ?: "",
                firstName = cipherService.decrypt(userData.firstName)?.toString(Charsets.UTF_8) ?: "",
                lastName = cipherService.decrypt(userData.lastName)?.toString(Charsets.UTF_8) ?: "",
                email = cipherService.decrypt(userData.email)?.toString(Charsets.UTF_8) ?: "",
                phone = cipherService.decrypt(userData.phone)?.toString(Charsets.UTF_8) ?: "",
                avatar = userData.avatar ?: ApiFile("", 0L),
                groups = userData.groups ?: arrayListOf(),
                role = if (userData.userType == 1) {
                    User.Role.BOSS
                } else {
                    User.Role.USER
                },
                isEmailVerified = userData.isEmailVerified,
                allowSkipMaterials = userData.allowSkipMaterials,
                chief = Chief(
                        name = cipherService.decrypt(userData.chiefName)?.toString(Charsets.UTF_8),
                        email = cipherService.decrypt(userData.chiefEmail)?.toString(Charsets.UTF_8),
                        phone = cipherService.decrypt(userData.chiefPhone)?.toString(Charsets.UTF_8)
                ),
                savePassword = userData.savePassword,
                useBiometricAuth = userData.useBiometricAuth
        )
    }

    /**
     * With no stored row for the current company, this returns a new UserTable that is not saved.
     */
    fun getLastAccount(): UserTable {
        return userProvider.getByCompanyId(companyIdProvider.get()) ?: UserTable()
    }

    /**
     * Gives Java callers overloads that leave out the trailing flags.
     */
    @JvmOverloads
    fun saveUser(user: User?, savePassword: Boolean? = null, useBiometric: Boolean? = null) {
        if (user == null) return
        // Starts from the stored row for this id, so fields not set below, such as password and
        // biometryWasShown, keep their stored values.
        val userTable = userProvider.getObject(user.id) ?: UserTable()
        userTable.id = user.id
        userTable.login = cipherService.encrypt(user.login.toByteArray()) ?: ""
        userTable.firstName = cipherService.encrypt(user.firstName.toByteArray()) ?: ""
        userTable.lastName = cipherService.encrypt(user.lastName.toByteArray()) ?: ""
        userTable.email = cipherService.encrypt(user.email.toByteArray()) ?: ""
        userTable.phone = cipherService.encrypt(user.phone.toByteArray()) ?: ""
        userTable.avatar = user.avatar
        // Copies the groups so the stored row does not share the User's list.
        userTable.groups = ArrayList(user.groups)
        userTable.userType = if (user.role == User.Role.BOSS) {
            1
        } else {
            0
        }
        userTable.isEmailVerified = user.isEmailVerified
        userTable.allowSkipMaterials = user.allowSkipMaterials
        // A null chief value is stored as an empty string without encryption. A failed encryption
        // also gives an empty string.
        userTable.chiefName = user.chief.name?.let { cipherService.encrypt(it.toByteArray()) } ?: ""
        userTable.chiefPhone = user.chief.phone?.let { cipherService.encrypt(it.toByteArray()) } ?: ""
        userTable.chiefEmail = user.chief.email?.let { cipherService.encrypt(it.toByteArray()) } ?: ""
        // Stamps the row with the current company so getLastAccount finds it later.
        userTable.companyId = companyIdProvider.get()
        // These flags are written to userTable only when given; otherwise the stored row keeps its
        // values.
        savePassword?.let { userTable.savePassword = it }
        useBiometric?.let { userTable.useBiometricAuth = it }
        // Carries the field over from the previous current row, not from the row loaded for
        // user.id.
        userTable.lastInputedLoginField = userData.lastInputedLoginField
        userProvider.addObject(userTable)
        // userData must be replaced before the refresh, because loadUser reads only userData.
        userData = userTable
        notifyDataChanged()
    }

    /**
     * Declares these checked exceptions for Java callers; Kotlin callers are not forced to handle
     * them.
     */
    @Throws(
            InvalidKeyException::class,
            KeyStoreException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class,
            InvalidKeySpecException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
    )
    /**
     * Returns early if either name is null or its encryption gives null. If only the last name
     * fails, the new first name stays in userData without being saved or reloaded into the cache.
     */
    fun setFirstAndLastName(firstName: String?, lastName: String?) {
        userData.apply {
            userData.firstName = cipherService.encrypt(firstName?.toByteArray() ?: return) ?: return
            userData.lastName = cipherService.encrypt(lastName?.toByteArray() ?: return) ?: return
            userProvider.addObject(userData)
            notifyDataChanged()
        }
    }

    /**
     * Makes the row for this id, or a new one, the current row. It is saved whatever the id, and a
     * null useBiometric is stored as null.
     */
    fun setAccount(id: Int, login: String, password: String, savePassword: Boolean, useBiometric: Boolean?) {
        userData = userProvider.getObject(id) ?: UserTable()
        userData.apply {
            this.id = id
            this.login = cipherService.encrypt(login.toByteArray()) ?: ""
            this.password = cipherService.encrypt(password.toByteArray()) ?: ""
            this.savePassword = savePassword
            useBiometricAuth = useBiometric
            userProvider.addObject(this)
        }
        notifyDataChanged()
    }

    /**
     * The value is saved only for a positive id, but the cache is rebuilt either way.
     */
    fun setLastInputedLoginField(value: String) {
        userData.apply {
            userData.lastInputedLoginField = cipherService.encrypt(value.toByteArray()) ?: ""
            if (id > 0) {
                userProvider.addObject(this)
            }
        }
        notifyDataChanged()
    }

    fun resetBiometricShown() {
        // apply changes each loaded row in place, and the whole list is then written back through
        // set.
        val users = userProvider.getList()
        val newUsers = users.map { it.apply { biometryWasShown = false } }
        userProvider.set(newUsers)
    }

    fun notifyDataChanged() {
        // Rebuilds from the in-memory userData, not from the provider.
        userCache = loadUser()
    }

    /**
     * True only when the access token is neither null nor empty.
     */
    val isLoggedIn: Boolean get() = !authStorage.accessToken.isNullOrEmpty()
}
