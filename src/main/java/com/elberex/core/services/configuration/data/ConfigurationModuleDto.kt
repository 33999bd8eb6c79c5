/*
 * Describes one module as carried in ModulesResponse's list: numeric id, type string, title,
 * availability, order, default settings, link and icon. All fields except id are nullable, and
 * available is the only var, so it can be changed after parsing. The companion lists known type
 * values. TYPE_LINK is "company_links", which differs from ConfigurationBean.LINKS.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigurationModuleDto(
    val id: Int,
    val type: String?,
    val title: String?,
    var available: Boolean?,
    val order: Int?,
    @SerializedName("default_settings")
    val defaultSettings: HashMap<String, Any>?,
    val link: String?,
    val icon: ModuleIcon?
) : Serializable {
    companion object {
        const val TYPE_MESSAGES = "messages"
        const val TYPE_PERSONAL_DATA = "personal_data"
        const val TYPE_TEAM = "team"
        const val TYPE_DASHBOARD = "dashboard"
        const val TYPE_LEARNING_PROGRAMS = "learning_programs"
        const val TYPE_KPI = "kpi"
        const val TYPE_ACHIEVEMENTS = "achievements"
        const val TYPE_MATERIALS = "materials"
        const val TYPE_SHOP = "shop"
        const val TYPE_INFOS = "infos"
        const val TYPE_LINK = "company_links"
        const val TYPE_COMPETENCIES = "competencies"
        const val TYPE_TRAININGS = "trainings"
        const val TYPE_EVALUATIONS = "evaluations"
        const val TYPE_EXTERNAL_STATISTIC = "external_statistic"
        const val TYPE_CERTIFICATES = "certificates"
        const val TYPE_EVENTS = "events"
        const val TYPE_TASKS = "tasks"
        const val TYPE_REGISTRATION = "registration"
        const val TYPE_RESULTS = "results"
        const val TYPE_DISCOVERS = "discovers"
        const val TYPE_FORMS = "forms"
    }
}
