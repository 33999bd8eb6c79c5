/*
 * Shifts a view left by up to its full width as delta rises.
 */
package com.elberex.core.container_manager.animations

import android.view.View

class SlideOutViewAnimation : ViewAnimation {
    override fun update(view: View, delta: Float) {
        view.translationX = -view.width * delta
    }
}
