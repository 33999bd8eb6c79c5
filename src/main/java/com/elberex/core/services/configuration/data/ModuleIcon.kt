package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable, like the other DTOs, so a module that holds an icon can be serialized.
 */
class ModuleIcon(
    @SerializedName("src_svg")
    val src: String?
) : Serializable
