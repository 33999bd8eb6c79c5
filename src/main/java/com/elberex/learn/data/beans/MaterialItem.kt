/*
 * Describes one learning material. Its type and new flag are fixed at construction, and the other
 * fields are filled in afterwards. The nullable certificate, url, filePdf and customSettings
 * fields stay null unless whoever builds the item sets them.
 */
package com.elberex.learn.data.beans

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.Certificate
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.beans.UrlBean

class MaterialItem(val type:MaterialType,val isNew:Boolean) {
    var title:String = ""
    var description:String = ""
    var customLinkName: String = ""
    var customSettings: PdfSettingsBean? = null
    var order: Int = 0
    var certificate: Certificate? = null
    var url:UrlBean? = null
    var filePdf: ApiFile? = null
}
