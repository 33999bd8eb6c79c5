/*
 * BaseElberexBean whose success value, the first type argument, is a FormDto.
 */
package com.elberex.authorization.beans.requests

import com.elberex.authorization.beans.FormDto
import com.elberex.core.data.api.BaseElberexBean

class FormRequestBean : BaseElberexBean<FormDto, Any>()
