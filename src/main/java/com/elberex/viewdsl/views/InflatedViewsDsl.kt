/*
 * Builder functions for groups. Each one creates an element, runs its optional configuration
 * block, and registers the element as a child of the receiving group through initView.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup

import com.elberex.viewdsl.layouts.CustomViewDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

fun ViewGroupDsl.radiobutton(init: RadioButtonDsl.() -> Unit = {}) {
    initView(RadioButtonDsl(), init)
}

fun ViewGroupDsl.checkbox(init: CheckboxDsl.() -> Unit = {}) {
    initView(CheckboxDsl(), init)
}

/**
 * Adds a divider element.
 */
fun ViewGroupDsl.shadow(init: DividerDsl.() -> Unit = {}) {
    initView(DividerDsl(), init)
}

fun ViewGroupDsl.custom(
    viewProvider: ViewGroup.() -> View,
    init: CustomViewDsl.() -> Unit = {}
) {
    // Only stores the provider lambda here. It runs later, when the group is built.
    initView(CustomViewDsl(viewProvider), init)
}
