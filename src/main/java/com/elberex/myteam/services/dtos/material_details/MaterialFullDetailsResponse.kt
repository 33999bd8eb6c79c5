/*
 * Response type whose base bean takes a single MaterialFullDto as its first type argument.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.BaseElberexBean

class MaterialFullDetailsResponse : BaseElberexBean<MaterialFullDto, Any>()
