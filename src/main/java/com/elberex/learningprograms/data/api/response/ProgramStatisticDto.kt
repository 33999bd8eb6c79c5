package com.elberex.learningprograms.data.api.response

/**
 * Current user's statistic of one program; flags arrive as Int (1 = true).
 */
class ProgramStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val isChecked: Int?,
    val isNew: Int?,
    val endTime: Long,
    val certificate: CertificateDto?,
    val userHasFeedback: Int?
) {
    /**
     * Certificate issued for the completed program.
     */
    class CertificateDto(
        val id: Int,
        val name: String?,
        val url: String?,
        val date: Long
    )
}
