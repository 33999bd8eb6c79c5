/*
 * BaseElberexBean whose success value is a VerifyBean with its code timing.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.VerifyBean
import com.elberex.core.data.api.BaseElberexBean

class VerifyRequestBean : BaseElberexBean<VerifyBean, Any>()
