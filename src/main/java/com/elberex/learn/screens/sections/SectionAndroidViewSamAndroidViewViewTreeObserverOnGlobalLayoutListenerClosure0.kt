/*
 * Adapts a no-argument function to a global layout listener, calling it each time the view tree
 * reports a layout.
 */
package com.elberex.learn.screens.sections

import android.view.ViewTreeObserver

class SectionAndroidViewSamAndroidViewViewTreeObserverOnGlobalLayoutListenerClosure0(private val function: () -> Unit): ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        function.invoke()
    }
}
