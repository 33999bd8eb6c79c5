/*
 * Names a request bean whose payload is a list of CategoryDto items.
 */
package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.get.dto.CategoryDto

class GetAllInfoRequestDto: BaseElberexBean<ArrayList<CategoryDto>, Any>()
