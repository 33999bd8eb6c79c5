/*
 * Contract for setting a view's transform from a progress value delta.
 */
package com.elberex.core.container_manager.animations

import android.view.View

interface ViewAnimation {
    fun update(view: View, delta: Float)
}
