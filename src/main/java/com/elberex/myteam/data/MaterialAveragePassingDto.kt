/*
 * Report entry of type tests carrying only id, name and percent, with module id -1.
 */
package com.elberex.myteam.data

class MaterialAveragePassingDto(id: Int, name: String, percent: Float) : ReportMaterialStatusDto(id, name, TYPE_TESTS, -1, null, null, null, null, percent)
