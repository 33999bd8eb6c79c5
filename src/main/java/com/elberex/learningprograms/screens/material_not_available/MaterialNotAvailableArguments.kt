/*
 * Holds the arguments for the material-not-available screen: an origin flag, a result callback for
 * downloading materials, and an id.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.screens.ResultListener
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class MaterialNotAvailableArguments @Inject constructor(
    val fromMaterial: Boolean,
    val downloadMaterialsCallback: ResultListener<Any>,
    val id: Int,
) : ScreenArguments
