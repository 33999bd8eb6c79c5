/*
 * Gson form of module settings; the provider treats only reports_available == 1 as true.
 */
package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

internal class MyTeamModuleSettingsDto(@SerializedName("reports_available") val reportsAvailable:Int)
