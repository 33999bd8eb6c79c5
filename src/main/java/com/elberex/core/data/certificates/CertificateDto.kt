/*
 * Carries one certificate's data; every field may be null, including id and date.
 */
package com.elberex.core.data.certificates

class CertificateDto(
    val id: Int?,
    val name: String?,
    val url: String?,
    val date: Long?,
    val order: Int?
)
