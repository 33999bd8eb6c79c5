/*
 * Material and category ids for the details screen; both default to 0.
 */
package com.elberex.discover.screens.details

import com.elberex.screens.ScreenArguments

class DiscoverMaterialDetailsArguments(
    val materialId: Int = 0,
    val categoryId: Int = 0
) : ScreenArguments
