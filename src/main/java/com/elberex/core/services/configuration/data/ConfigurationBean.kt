/*
 * Keeps the company configuration as one ORMLite row, built from a ConfigurationDto by the
 * secondary constructor. Nested objects are stored as serialized blobs, so their classes must stay
 * Serializable. Accessors parse string values in the settings map, each with its own rule and
 * default.
 */
package com.elberex.core.services.configuration.data

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.configuration.ConfigurationModule
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class ConfigurationBean() : Serializable {

    /**
     * The DTO constructor sets 0, so every bean built from a DTO has the same primary key.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var company: ConfigurationCompanyBean? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var groups: ConfigurationGroupsBean? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var support: ConfigurationSupportBean? = null

    /**
     * Value formats differ per key ("1", "true", integers, comma lists), so read them through the
     * accessors.
     */
    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var settings: HashMap<String, String> = hashMapOf()

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var authTypes: ArrayList<AuthTypeDto> = arrayListOf()

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var passwordPolicy: ArrayList<PasswordPolicyDTO> = arrayListOf()

    var modules: List<ConfigurationModule> = arrayListOf()

    @DatabaseField
    var updatedAt: Long = 0L

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var branding: CompanyBrandingDto? = null

    @JvmField
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var credentialsSettings: CredentialSettingsDTO? = null


    /**
     * settings is the DTO's own map, so the registration entry added below also appears in
     * dto.settings; authTypes is rebuilt as an ArrayList because the DTO types it as List.
     */
    constructor(
        dto: ConfigurationDto
    ) : this() {
        id = 0
        company = dto.company
        groups = dto.groups
        support = dto.support
        settings = dto.settings
        updatedAt = dto.updatedAt
        authTypes = ArrayList(dto.authTypes)
        passwordPolicy = dto.passwordPolicy
        branding = dto.branding
        // The registration flag arrives separately and is kept among the settings
        settings[SETTING_REGISTRATION_ENABLED] = dto.isRegistrationAvailable.toString()
        credentialsSettings = dto.credentialsSettings
    }

    /**
     * Returns the logo only when useCustomBranding is exactly 1; null branding, a null flag or any
     * other number gives null.
     */
    fun getLogo(): Image? {
        return if (branding?.useCustomBranding == 1) {
            branding?.logoForToolbar
        } else {
            null
        }
    }

    fun getSidebarImage(): Image? {
        return if (branding?.useCustomBranding == 1) {
            branding?.sidebarImage
        } else {
            null
        }
    }

    /**
     * Only the exact string "1" enables it; "true" or a missing key gives false.
     */
    fun isAllowPdfShare(): Boolean {
        return settings[SETTING_ALLOW_PDF_SHARING] == "1"
    }

    /**
     * Parsed with toBoolean, so only "true" in any case enables it; "1" gives false.
     */
    fun isInternetWarningEnabled(): Boolean {
        return settings[SETTING_INTERNET_WARNING_ENABLED]?.toBoolean() ?: false
    }

    /**
     * A missing or non-numeric value such as "abc" falls back to 2.
     */
    fun getMinSectionCount(): Int {
        return settings[SHOW_MAX_ELEMENTS_IN_SECTION]?.toIntOrNull() ?: 2
    }

    fun canInterruptTest(): Boolean {
        return settings[SETTING_CAN_INTERRUPT_TEST]?.toBoolean() ?: false
    }

    fun isNewsFeedEnabled(): Boolean {
        return settings[SHOW_NEWS_FEED_TAB] == "1"
    }

    /**
     * Reads the entry the DTO constructor writes: isRegistrationAvailable 1 becomes "1" and
     * enables it, and 0 becomes "0" and disables it.
     */
    fun isRegistrationEnabled(): Boolean {
        return settings[SETTING_REGISTRATION_ENABLED] == "1"
    }

    /**
     * Only an explicit "0" disables it; a missing key or "false" keeps it on.
     */
    fun isSyncOnSplash(): Boolean {
        return settings[SETTING_STARTUP_SYNC_ENABLED] != "0"
    }

    /**
     * Splits without trimming, so "a, b" yields "a" and " b"; a missing key yields an empty list.
     */
    fun getElasticTrackableEvents(): List<String> {
        return settings[ELASTIC_TRACKABLE_EVENTS]?.split(',') ?: emptyList()
    }

    /**
     * After the setting keys, all section constants except LINKS ("links" vs "company_links")
     * equal a ConfigurationModuleDto type string.
     */
    companion object {
        const val SETTINGS_COMPANY_ID = "company_name"
        const val SETTINGS_TEXT_GREETING = "text_greeting"
        const val SETTING_ALLOW_PDF_SHARING = "allow_pdf_sharing"
        const val SETTING_INTERNET_WARNING_ENABLED = "internet_connection_warning"
        const val SHOW_MAX_ELEMENTS_IN_SECTION = "elements_count_in_hidden_section"
        const val SHOW_NEWS_FEED_TAB = "is_news_feed_enabled"
        const val SETTING_CAN_INTERRUPT_TEST = "tests_without_interruptions"
        const val SETTING_REGISTRATION_ENABLED = "is_registration_enabled"
        const val SETTING_STARTUP_SYNC_ENABLED = "android_startup_sync_enabled"
        const val ELASTIC_TRACKABLE_EVENTS = "android_elastic_trackable_events_names"
        const val PROFILE = "dashboard"
        const val KPI = "kpi"
        const val MATERIALS = "materials"
        const val SHOP = "shop"
        const val COMPETENCIES = "competencies"
        const val INFORMATION = "infos"
        const val TASKS = "tasks"
        const val REGISTRATION = "registration"
        const val LEARN = "trainings"
        const val ATTESTATION = "evaluations"
        const val MESSAGES = "messages"
        const val MYTEAM = "team"
        const val EVENTS = "events"
        const val RATING = "achievements"
        const val CERTIFICATES = "certificates"
        const val PERSONAL_DATA = "personal_data"
        const val LEARNING_PROGRAMS = "learning_programs"
        const val RESULTS = "results"
        const val LINKS = "links"
        const val DISCOVER = "discovers"

    }
}
