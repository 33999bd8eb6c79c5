/*
 * Serializable Gson model whose allow_pdf_sharing flag is a nullable integer.
 */
package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PdfSettings(
    @SerializedName("allow_pdf_sharing")
    val allowPdfSharing: Int? = null
) : Serializable
