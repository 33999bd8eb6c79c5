/*
 * Supplies the HD quality label lazily, reading the localized string from the bottom bar view's
 * context on every call.
 */
package com.elberex.discover.screens.details.frame_player

import com.elberex.core.R
import com.elberex.core.string

internal class FramePlayerControlBottomBarViewTextHdClosure2(private val view: FramePlayerControlBottomBarView) :
    (() -> String) {

    override fun invoke(): String {
        return view.context.string(R.string.learn_video_hd)
    }
}
