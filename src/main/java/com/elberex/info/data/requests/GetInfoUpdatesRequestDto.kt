/*
 * Names a request bean carrying one InfoAllDataUpdateDto as its payload.
 */
package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto

class GetInfoUpdatesRequestDto : BaseElberexBean<InfoAllDataUpdateDto, Any>()
