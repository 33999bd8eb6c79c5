/*
 * Names a request bean whose payload bundles two nullable lists of ViewInfoDto records, one for
 * categories and one for materials.
 */
package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.send.ViewInfoDto

class InfoSendViewedRequestDto: BaseElberexBean<InfoSendViewedRequestDto.InfoCategoryAndMaterialViewedBean, Any>() {

    class InfoCategoryAndMaterialViewedBean {

        var categories: List<ViewInfoDto>? = null
        var materials: List<ViewInfoDto>? = null
    }
}
