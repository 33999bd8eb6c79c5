package com.elberex.authorization.beans

import com.elberex.core.data.api.BaseElberexBean

/**
 * Holds only the license text; the generic slots of BaseElberexBean are unused.
 */
class LicenseBean : BaseElberexBean<Any, Any>()
{
    var license: String? = null
}
