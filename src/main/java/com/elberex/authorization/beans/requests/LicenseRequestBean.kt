/*
 * BaseElberexBean whose success value is a LicenseBean that holds the license text.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.LicenseBean
import com.elberex.core.data.api.BaseElberexBean

class LicenseRequestBean : BaseElberexBean<LicenseBean, Any>()
