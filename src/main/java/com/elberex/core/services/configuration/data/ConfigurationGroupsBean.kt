/*
 * Holds optional strings for region, city, department, team, position, assignment and role, each
 * mapped from the same JSON key. The companion repeats those keys as constants named like the
 * properties. So ConfigurationGroupsBean.region is the constant key, while an instance's region is
 * its value.
 */
package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConfigurationGroupsBean() : Serializable {
    @SerializedName("region")
    var region: String? = null
    @SerializedName("city")
    var city: String? = null
    @SerializedName("department")
    var department: String? = null
    @SerializedName("team")
    var team: String? = null
    @SerializedName("position")
    var position: String? = null
    @SerializedName("assignment")
    var assignment: String? = null
    @SerializedName("role")
    var role: String? = null


    companion object {
        const val region = "region"
        const val city = "city"
        const val department = "department"
        const val team = "team"
        const val position = "position"
        const val assignment = "assignment"
        const val role = "role"
    }
}
