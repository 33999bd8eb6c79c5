/*
 * Nullable url, file size, description, checksum, version and image; only filesize can be
 * reassigned.
 */
package com.elberex.core.data.api.dto.training

import com.elberex.commonresources.data.api.Image

class UploadUrlDto(
        val url: String?,
        var filesize: Long?,
        val description: String?,
        val checksum: String?,
        val version: String?,
        val image: Image?
)
