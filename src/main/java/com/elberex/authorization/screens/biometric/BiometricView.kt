/*
 * Shows the biometric setup layout and turns its two buttons into presenter calls. It also runs
 * the activity-level biometric request for the presenter.
 */
package com.elberex.authorization.screens.biometric

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

class BiometricView : AndroidView<BiometricPresenter>() {

    /**
     * Both buttons are looked up lazily from root, so the first access must come after the layout
     * is inflated, as in bindView.
     */
    private val continueBtn: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(R.id.continue_btn)
    }

    private val cancelBtn: TextView by lazy {
        root.findViewById<TextView>(R.id.cancel_btn)
    }

    override fun bindView(view: View) {
        continueBtn.setOnClickListener { presenter.onContinueClick() }
        cancelBtn.setOnClickListener { presenter.onCancelClick() }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_biometric
    }

    fun requestBiometric(callback: (activated: Boolean) -> Unit) {
        // The activity's result is passed through unchanged, so the presenter alone decides what
        // success or failure means.
        activity.requestBiometric { biometricActivated: Boolean ->
            callback(biometricActivated)
        }
    }
}
