/*
 * Tracks which profile fields still need verification and groups them by the screen that edits
 * each field. `set` replaces the pending fields and derives the screen list from `fieldMap`, and
 * `removeScreen` drops one screen with its fields. Both rewrite a boolean in the key-value store,
 * which `needVerify` reads back. Only that flag goes to the store; the field, screen and group
 * lists are held in memory.
 */
package com.elberex.authorization.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ProfileBean
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Singleton

@Singleton
class UserVerificationStorage {

    var fromRegistrationScreen: Boolean = false
    var fromBiometricScreen: Boolean = false
    private val storage: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    /**
     * Filled only through `setGroupsIdsForVerification`; `set` and `removeScreen` leave it
     * untouched.
     */
    private val groupsForVerification: MutableList<Int> = mutableListOf()
    fun removeScreen(screen: String) {
        // Removes only those pending fields that belong to this screen. An unknown screen removes
        // no fields, but its name is still dropped from the screen list.
        needVerifyFields.removeAll(getFields(screen))
        needVerifyScreens.remove(screen)
        // Only screens matching requiredFields count, so removing the last required one clears the
        // persisted flag.
        storage.setBoolean(STORAGE_NEED_VERIFY, needVerifyScreens.any { requiredFields.contains(it) })
    }

    fun contains(value: String?): Boolean {
        return needVerifyFields.contains(value)
    }

    fun setGroupsIdsForVerification(ids: List<Int>) {
        groupsForVerification.clear()
        groupsForVerification.addAll(ids)
    }

    fun getGroupsIdsForVerification(): List<Int> {
        // Returns the backing list itself, so a later `setGroupsIdsForVerification` changes what
        // earlier callers hold.
        return groupsForVerification
    }

    fun set(needToVerify: List<String>) {
        needVerifyFields.clear()
        needVerifyFields.addAll(needToVerify)
        needVerifyScreens.clear()
        // Each field maps to the first screen in `fieldMap` order whose array contains it. Fields
        // found in no array are dropped by `mapNotNull`. `toSet` merges repeats, so
        // `FIELD_FIRST_NAME` and `FIELD_LAST_NAME` together give a single "info".
        needVerifyScreens.addAll(
                needToVerify.mapNotNull { field ->
                    fieldMap.filter { it.value.contains(field) }.keys.firstOrNull()
                }.toSet()
        )
        // requiredFields holds screen names ("info", "phone", "form") and is compared with the
        // pending screens, so the flag is true while any of those screens is pending.
        storage.setBoolean(STORAGE_NEED_VERIFY, needVerifyScreens.any { requiredFields.contains(it) })
    }

    /**
     * Reads the stored flag rather than the in-memory lists, so it can disagree with `getScreens`
     * when `set` has not run in this instance.
     */
    fun needVerify(): Boolean {
        return storage.getBoolean(STORAGE_NEED_VERIFY)
    }

    fun getScreens(): List<String> {
        return needVerifyScreens
    }

    private fun getFields(screen: String): List<String> {
        return fieldMap[screen]?.let {
            needVerifyFields.filter { field -> it.contains(field) }
        } ?: emptyList()
    }

    fun getFields(): List<String> {
        return needVerifyFields
    }

    fun containsScreen(screen: String): Boolean {
        return needVerifyScreens.contains(screen)
    }

    companion object {
        const val SCREEN_INFO = "info"
        const val SCREEN_PHONE = "phone"
        const val SCREEN_EMAIL = "email"
        const val SCREEN_FORM = "form"
        const val SCREEN_PASSWORD = "password"
        private const val STORAGE_NEED_VERIFY = "user_need_verify_boolean"

        private val fieldsInfo = arrayOf(ProfileBean.FIELD_FIRST_NAME, ProfileBean.FIELD_LAST_NAME, ProfileBean.FIELD_GROUPS)
        private val fieldsPhone = arrayOf(ProfileBean.FIELD_PHONE)
        private val fieldsEmail = arrayOf(ProfileBean.FIELD_EMAIL)
        private val fieldsForm = arrayOf(ProfileBean.FIELD_FORM)
        private val fieldsPassword = arrayOf(ProfileBean.FIELD_PASSWORD)
    }

    /**
     * Pending "email" or "password" screens never make the stored flag true.
     */
    private val requiredFields = arrayOf("info", "phone", "form")

    private val fieldMap = mapOf(
            SCREEN_EMAIL to fieldsEmail,
            SCREEN_FORM to fieldsForm,
            SCREEN_INFO to fieldsInfo,
            SCREEN_PHONE to fieldsPhone,
            SCREEN_PASSWORD to fieldsPassword
    )
    private val needVerifyFields = mutableListOf<String>()
    private val needVerifyScreens = mutableListOf<String>()

}
