/*
 * Holds app update details (download url, description, size, cover, version and apk checksum) and
 * can be built directly from an UploadUrlDto.
 */
package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.dto.training.UploadUrlDto

/**
 * Объект с информацией об обновлении приложения
 */
class UpdateApkBean(
        var url: String? = null,
        var description: String? = null,
        var filesize: Long = 0,
        var image: Image? = null,
        var version: String? = null,
        /** Контрольная сумма для apk */
        var checksum: String? = null,
) {

    /**
     * Copies every DTO field as it is, except a null filesize, which becomes 0.
     */
    constructor(uploadUrlDto: UploadUrlDto) : this(
            url = uploadUrlDto.url,
            description = uploadUrlDto.description,
            filesize = uploadUrlDto.filesize ?: 0L,
            image = uploadUrlDto.image,
            version = uploadUrlDto.version,
            checksum = uploadUrlDto.checksum
    )
}
