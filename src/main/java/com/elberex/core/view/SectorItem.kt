/*
 * Pairs a resolved color with a count and the arc angle derived from it. Callers fill in the angle
 * through updateDegree.
 */
package com.elberex.core.view

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class SectorItem(@ColorInt val color: Int, var count: Float, var degree: Float = 0f) {
  /**
   * Resolves the color resource to a color int. The degree stays 0 until updateDegree runs.
   */
  constructor(context: Context, @ColorRes colorRes: Int, count: Float) : this(ContextCompat.getColor(context, colorRes), count)
  constructor(context: Context, sector: SectorItemWithoutContext) : this(context, sector.color, sector.count)

  fun updateDegree(maxCount: Float) {
    // For example, a count of 50 with maxCount 200 gives 90 degrees. A maxCount of 0 gives
    // Infinity, or NaN when count is also 0.
    degree = 360f / maxCount * count
  }
}
