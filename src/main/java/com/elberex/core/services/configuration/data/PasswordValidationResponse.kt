/*
 * Binds BaseElberexBean's type arguments to PasswordPolicySuccessResponse and Any.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean

class PasswordValidationResponse : BaseElberexBean<PasswordPolicySuccessResponse, Any>()
