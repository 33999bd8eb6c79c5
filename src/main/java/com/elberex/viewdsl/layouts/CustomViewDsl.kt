/*
 * Produces its view by calling a caller-supplied lambda, with the parent group as the lambda's
 * receiver.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup

import com.elberex.viewdsl.ViewDsl

open class CustomViewDsl(private val viewProvider: ViewGroup.() -> View) : ViewDsl() {
    override fun build(parent: ViewGroup): View =
        viewProvider.invoke(parent)
}
