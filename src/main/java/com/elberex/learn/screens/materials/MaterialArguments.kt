/*
 * Carries the training id, material id and availability flag to materials presenters.
 */
package com.elberex.learn.screens.materials

import com.elberex.screens.ScreenArguments

open class MaterialArguments(
    val isAvailable: Boolean,
    val trainingId: Int,
    val materialId: Int
) : ScreenArguments
