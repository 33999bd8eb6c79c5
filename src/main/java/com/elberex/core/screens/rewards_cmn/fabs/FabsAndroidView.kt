/*
 * Transparent overlay with award and warn buttons and a close button, each of which calls into
 * FabsPresenter. Tapping award or warn calls back() on the presenter and then asks it to open the
 * matching category screen. Tapping close or the surrounding container only goes back. The entry
 * animations for both button rows and their icons start as soon as the view is bound.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabsAndroidView : AndroidView<FabsPresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.screen_fabs
    }

    override fun isTransparent(): Boolean {
        return true
    }

    override fun bindView(view: View) {
        view.findViewById<ImageView>(R.id.award)
            .setOnClickListener {
                presenter.back()
                presenter.onAwardClick()
            }
        view.findViewById<ImageView>(R.id.warn)
            .setOnClickListener {
                presenter.back()
                presenter.onWarnClick()
            }
        view.findViewById<FloatingActionButton>(R.id.close)
            .setOnClickListener { presenter.onCloseClick() }
        // A tap anywhere on the background container dismisses the overlay, just like the close
        // button.
        view.findViewById<FrameLayout>(R.id.fabs_container)
            .setOnClickListener { presenter.onCloseClick() }


        view.findViewById<LinearLayout>(R.id.award_layout)
            .startAnimation(
                AnimationUtils.loadAnimation(
                    activity,
                    R.anim.anim_fab_assign
                )
            )
        view.findViewById<LinearLayout>(R.id.warn_layout)
            .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_warn))
        // Both icons share anim_fab_icon, while each row gets its own animation.
        view.findViewById<ImageView>(R.id.award)
            .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_icon))
        view.findViewById<ImageView>(R.id.warn)
            .startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_icon))
    }
}
