/*
 * Holds a color resource id and count until a Context resolves them.
 */
package com.elberex.core.view

import androidx.annotation.ColorRes

class SectorItemWithoutContext(@ColorRes val color: Int, var count: Float)
