/*
 * Groups one module's certificates, which may be null. The companion constants give the entityType
 * strings for trainings, learning programs and tests.
 */
package com.elberex.core.data.certificates

class ModuleCertificatesDto(
    val entityType: String?,
    val moduleId: Int?,
    val moduleName: String?,
    val items: List<CertificateDto>?
) {
    companion object {
        const val EntityTypeLearn = "trainings"
        const val EntityTypeProgram = "learning_programs"
        const val EntityTypeTest = "tests"
    }
}
