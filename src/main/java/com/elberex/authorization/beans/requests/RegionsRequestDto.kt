/*
 * Response whose success value is the region list, also exposed as regions through a getter.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.RegionBean
import com.elberex.core.data.api.BaseElberexBean

class RegionsRequestDto : BaseElberexBean<List<RegionBean>, Any>()
{
    val regions: List<RegionBean>
        get() = success
}
