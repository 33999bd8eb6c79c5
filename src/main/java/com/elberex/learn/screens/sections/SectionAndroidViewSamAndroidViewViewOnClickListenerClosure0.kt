/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view straight through.
 */
package com.elberex.learn.screens.sections

import android.view.View

class SectionAndroidViewSamAndroidViewViewOnClickListenerClosure0(private val function: (View) -> Unit): View.OnClickListener{
    override fun onClick(view: View) {
        function.invoke(view)
    }
}
