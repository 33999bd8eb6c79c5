/*
 * Moves a view from 30% of its width right back to rest; at width 100, delta 0 gives 30.
 */
package com.elberex.core.container_manager.animations

import android.view.View

class SlideInViewAnimation : ViewAnimation {
    override fun update(view: View, delta: Float) {
        view.translationX = view.width * 0.3f * (1 - delta)
    }
}
