package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

/**
 * Not Serializable, unlike the other DTOs, so serializing a module that holds an icon fails.
 */
class ModuleIcon(
    @SerializedName("src_svg")
    val src: String?
)
