/*
 * Serializable holder of desktop and mobile file variants plus a name, all nullable.
 */
package com.elberex.core.data.api

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

class Html : Serializable {

    var desktop: ApiFile? = null

    var mobile: ApiFile? = null

    var name: String? = null
}
