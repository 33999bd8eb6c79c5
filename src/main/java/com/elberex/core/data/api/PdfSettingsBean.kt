/*
 * Serializable holder of the PDF sharing permission as a nullable Boolean.
 */
package com.elberex.core.data.api

import java.io.Serializable

class PdfSettingsBean(val allowPdfSharing: Boolean?) : Serializable
