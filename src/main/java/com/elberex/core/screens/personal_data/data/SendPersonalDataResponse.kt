/*
 * Specialises BaseElberexBean with Int and SendPersonalDataErrorResponse, adding no members.
 */
package com.elberex.core.screens.personal_data.data

import com.elberex.core.data.api.BaseElberexBean

class SendPersonalDataResponse : BaseElberexBean<Int, SendPersonalDataErrorResponse>()
