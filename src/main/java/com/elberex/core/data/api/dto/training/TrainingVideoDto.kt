/*
 * Serializable SD/HD video file pair; hasVideo is true when either file has a non-null url.
 */
package com.elberex.core.data.api.dto.training

import com.elberex.commonresources.data.api.ApiFile

import java.io.Serializable

class TrainingVideoDto : Serializable {
    var sd: ApiFile? = null
    var hd: ApiFile? = null

    fun hasVideo():Boolean{
        return !(sd?.url == null && hd?.url == null)
    }
}
