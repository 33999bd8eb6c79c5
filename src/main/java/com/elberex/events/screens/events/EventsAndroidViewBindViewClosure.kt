package com.elberex.events.screens.events

import android.view.View

/**
 * Shared listener that consumes the click so it does nothing.
 */
internal object EventsAndroidViewBindViewClosure : View.OnClickListener {

    override fun onClick(v: View) {
        // Swallows the click without any action
    }
}
