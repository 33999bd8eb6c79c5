/*
 * Identifies a report module by moduleId and typeId; positionScreen and moduleName play no part in
 * equality.
 */
package com.elberex.myteam.screens.report_progress_learning

class ReportModulePosition(
    val moduleId: Int,
    val typeId: Int,
    var positionScreen: Int = -1,
    val moduleName: String? = null ) {

    override fun equals(other: Any?): Boolean {
        other as ReportModulePosition
        return moduleId == other.moduleId && typeId == other.typeId
    }

    override fun hashCode(): Int {
        // Uses only the equality fields, e.g. (1,2) and (2,1) hash alike.
        return ReportModulePosition::class.java.hashCode() + moduleId + typeId
    }
}
