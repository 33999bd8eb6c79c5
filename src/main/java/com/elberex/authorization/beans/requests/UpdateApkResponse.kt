/*
 * BaseElberexBean whose success value is an UpdateApkBean.
 */
package com.elberex.authorization.beans.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.beans.UpdateApkBean

class UpdateApkResponse : BaseElberexBean<UpdateApkBean, Any>()
