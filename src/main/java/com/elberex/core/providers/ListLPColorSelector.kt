/*
 * Maps a deadline status string to a color from the shared ColorProvider, falling back to the
 * medium emphasis color for any other status.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp

class ListLPColorSelector: ColorSelector {

  private val colorProvider = BaseApp.application.assembly.getInstance(ColorProvider::class.java)

  override fun getColor(statusDeadline: String): Int {
    return when (statusDeadline) {
      "need_pass_with_attention" -> colorProvider.getNotStartedColor()
      "not_passed_in_deadline" -> colorProvider.getWrongColor()
      else -> colorProvider.getMediumEmphasisColor()
    }
  }
}
