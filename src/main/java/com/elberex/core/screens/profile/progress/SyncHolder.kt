/*
 * Shows a sync button that reports a "sync" click to the presenter and spins its icon one full
 * turn over 1.5 seconds, until the next bind cancels the spin.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SyncHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val syncImage = itemView.findViewById<View>(R.id.sync_image)
    private var rotation: Animation? = null

    init {
        syncImage.setOnClickListener {
            presenter.onWidgetClick("sync", null, null)
            // The animation is built on the first click, when the view is laid out, so its pivot
            // is the icon's centre; a 48x48 view pivots at (24, 24). Later clicks reuse it.
            if (rotation == null) {
                val pivotX = it.width / 2f
                val pivotY = it.height / 2f

                rotation = RotateAnimation(0f, 360f, pivotX, pivotY)
                    .also { anim -> anim.duration = 1500 }
            }
            it.startAnimation(rotation)
        }
    }

    override fun refreshState(actualData: Widget) {
        rotation?.cancel()
    }
}
