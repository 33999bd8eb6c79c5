/*
 * BaseElberexBean specialised with CompanyBrandingDto and Any as type arguments.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean
import java.io.Serializable

class BrandingResponse : BaseElberexBean<CompanyBrandingDto, Any>(), Serializable
