/*
 * Turns the profile module's text keys and server error codes into localized strings, read from
 * Android resources through the injected context. getStringByErrorCode first maps a code to a
 * Texts value and then resolves it through getString, so a code can only show a text that
 * getString handles. The download helpers fill sizes or counts into resource templates through the
 * core string helper and return the formatted labels.
 */
package com.elberex.profile.utils

import android.content.Context
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.string
import com.elberex.profile.R
import com.elberex.profile.screens.edit.Texts
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Marked singleton so the injector shares one instance, which keeps the injected context for as
 * long as it lives.
 */
@Singleton
class ProfileResourceManager @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val context: Context
) : IResourceManager {
    override fun getLogin(): String = string(context, R.string.profile_login)
    override fun getPassword(): String = string(context, R.string.profile_password_text)
    override fun getPhone(): String = string(context, R.string.profile_phone_text)
    override fun getEmail(): String = string(context, R.string.profile_email_text)
    /**
     * Unlike the neighbouring getters, this reads through context.getString directly instead of
     * the core string helper.
     */
    override fun getEmailHint(): String = context.getString(R.string.profile_enter_new_email)

    override fun getPasswordHint(): String = string(context, R.string.profile_password_hint)

    override fun getPersonInformation(): String = string(context, R.string.profile_personal_info_section_name_hint_text)

    override fun getGroup(): String = string(context, R.string.profile_group_section_name_hint_text)

    /**
     * Resolves each listed key with resources.getString. Any Texts value without its own branch
     * returns an empty string instead of throwing, so a new key shows blank until a branch is
     * added here.
     */
    override fun getString(text: Texts): String {
        val resources = context.resources
        return when(text) {
            Texts.USER_WRONG_PASSWORD -> resources.getString(R.string.common_incorrect_password_error)
            Texts.PROFILE_WAS_CHANGED -> resources.getString(R.string.profile_success_updated_toast_text)
            // This reads the same resource as getPasswordHint, but through resources.getString.
            Texts.PASSWORD_HINT -> resources.getString(R.string.profile_password_hint)
            Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL -> resources.getString(R.string.common_pass_as_login_2006_error)
            Texts.ERROR_PASSWORD_IS_NOT_NEW -> resources.getString(R.string.common_pass_same_previous_2005_error)
            Texts.ERROR_INCORRECT_PASSWORD -> resources.getString(R.string.auth_not_all_password_conditions_are_met_text)
            Texts.ERROR_OF_MAINTENANCE -> resources.getString(R.string.common_error_maintenance_text)
            Texts.ERROR_SAVING_PROFILE -> resources.getString(R.string.profile_savin_error_hint_text)
            Texts.ERROR_OF_NETWORK -> resources.getString(R.string.common_internet_connect_error_alert_text)
            else -> ""
        }
    }

    /**
     * Maps a server error code to user-facing text in two steps. For example, MAINTENANCE becomes
     * ERROR_OF_MAINTENANCE and then the maintenance message. Any code not listed falls back to the
     * generic profile-saving error.
     */
    override fun getStringByErrorCode(code: Int): String {
        return when(code) {
            ErrorCodes.MAINTENANCE -> getString(Texts.ERROR_OF_MAINTENANCE)
            ErrorCodes.USER_WRONG_PASSWORD -> getString(Texts.USER_WRONG_PASSWORD)
            // An invalid password is shown as the text for unmet password conditions, which is
            // separate from the wrong-password text chosen just above.
            ErrorCodes.USER_INVALID_PASSWORD -> getString(Texts.ERROR_INCORRECT_PASSWORD)
            ErrorCodes.USER_PASSWORD_IS_NOT_NEW -> getString(Texts.ERROR_PASSWORD_IS_NOT_NEW)
            ErrorCodes.USER_PASSWORD_MATCHES_LOGIN_OR_EMAIL -> getString(Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL)
            else -> getString(Texts.ERROR_SAVING_PROFILE)

        }
    }

    /**
     * Each download label passes its arguments to the template in the order given. Where there are
     * two, downloadedSize fills the first placeholder and fullSize the second. Sizes arrive
     * already formatted as strings by the caller.
     */
    fun getDownloadString(fullSize: String) = string(context, R.string.profile_training_download_text, arrayOf(fullSize))
    fun getDownloadPausedHdString(downloadedSize: String, fullSize: String) = string(context, R.string.profile_download_paused_hd_text, arrayOf(downloadedSize, fullSize))
    fun getDownloadPausedSdString(downloadedSize: String, fullSize: String) = string(context, R.string.profile_download_paused_text, arrayOf(downloadedSize, fullSize))
    fun getDownloadInQueueString(fullSize: String) = string(context, R.string.profile_download_in_queue_text, arrayOf(fullSize))
    fun getDownloadedString(fullSize: String) = string(context, R.string.profile_downloaded_text, arrayOf(fullSize))
    fun getDownloadedSdString(fullSize: String) = string(context, R.string.profile_downloaded_sd_text, arrayOf(fullSize))
    fun getDownloadedHdString(fullSize: String) = string(context, R.string.profile_downloaded_hd_text, arrayOf(fullSize))
    /**
     * The plain and HD variants differ only in the resource they read, and both take the same two
     * size arguments.
     */
    fun getDownloadingString(downloadedSize: String, fullSize: String) = string(context, R.string.profile_downloading_text, arrayOf(downloadedSize, fullSize))
    fun getDownloadingHdString(downloadedSize: String, fullSize: String) = string(context, R.string.profile_downloading_hd_text, arrayOf(downloadedSize, fullSize))
    /**
     * Only this helper passes a number rather than a string, so its resource placeholder must
     * accept an Int.
     */
    fun getDownloading(count: Int) = string(context, R.string.common_downloads_downloading_d_text, arrayOf(count))
    /**
     * The remaining getters return fixed labels with no arguments, used for download statuses,
     * errors and buttons.
     */
    fun getDownloaded() = string(context, R.string.common_downloaded_push_text)
    fun getDeleteAll() = string(context, R.string.common_delete_all_button)
    fun getCancelAll() = string(context, R.string.common_cancel_all_button)
    fun getUpdate() = string(context, R.string.common_update_button)
    fun getInQueue() = string(context, R.string.common_download_status_queue)
    fun getOnPause() = string(context, R.string.common_downloads_on_pause_text)
    fun getProblemWithDownload() = string(context, R.string.common_downloads_problem_with_download_error)
    fun getProblemNoSpace() = string(context, R.string.common_downloads_no_free_space_on_device_error)
    fun getUnavailable() = string(context, R.string.common_unavailable_text)

}
