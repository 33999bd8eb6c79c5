/*
 * Names a request bean carrying one InfoByIdRequestDto as its payload.
 */
package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.InfoByIdRequestDto

class GetInfoByIdRequestDto : BaseElberexBean<InfoByIdRequestDto, Any>()
