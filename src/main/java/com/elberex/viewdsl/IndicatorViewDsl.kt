/*
 * Inflates the indicator layout and, after the parent's attributes, sets the given status on it.
 * The hard cast throws if the root is not an IndicatorComponentView.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class IndicatorViewDsl(val status: IndicatorComponentView.Status) :
    InflatebleViewDsl(R.layout.dsl_indicator) {

    override fun applyAttrs(
        view: View,
        parent: ViewGroup
    ) {
        super.applyAttrs(view, parent)
        (view as IndicatorComponentView).setStatus(status)
    }
}
