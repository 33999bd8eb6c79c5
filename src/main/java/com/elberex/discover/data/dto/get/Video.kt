/*
 * Holds the HD and SD files of a video; either may be null.
 */
package com.elberex.discover.data.dto.get

import com.elberex.commonresources.data.api.ApiFile

class Video {
    var hd: ApiFile? = null
        private set

    var sd: ApiFile? = null
        private set
}
