/*
 * Adapts a no-argument function to a scroll-changed listener, calling it whenever the view tree
 * reports a scroll change.
 */
package com.elberex.learn.screens.sections

import android.view.ViewTreeObserver

class SectionAndroidViewSamAndroidViewViewTreeObserverOnScrollChangedListenerClosure0(private val function: () -> Unit): ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        function.invoke()
    }
}
