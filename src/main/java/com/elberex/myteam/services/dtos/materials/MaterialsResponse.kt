/*
 * Fixes BaseElberexBean's type arguments to a list of material DTOs and Any.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.core.data.api.BaseElberexBean

class MaterialsResponse: BaseElberexBean<List<MaterialsMaterialDto>,Any>()
