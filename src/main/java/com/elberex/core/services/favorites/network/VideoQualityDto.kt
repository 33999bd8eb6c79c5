package com.elberex.core.services.favorites.network

import com.elberex.commonresources.data.api.ApiFile

/**
 * Files of a favorite video in standard and high quality, as received; either may be missing.
 */
class VideoQualityDto(
    val sd: ApiFile?,
    val hd: ApiFile?
)
