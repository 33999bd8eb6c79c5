/*
 * Configures an image component from the round image layout, with round, square or circle picking
 * its style. applyAttrs runs the parent's attributes first, then sets the style only when one was
 * chosen and the view is an ElberexImageComponentView.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class ElberexImageViewDsl(
    var style: ElberexImageComponentView.Style? = null
) : InflatebleViewDsl(R.layout.dsl_material_image_round) {

    fun round() {
        style = ElberexImageComponentView.Style.Round
    }

    fun square() {
        style = ElberexImageComponentView.Style.Squad
    }

    fun circle() {
        style = ElberexImageComponentView.Style.Circle
    }

    override fun applyAttrs(
        view: View,
        parent: ViewGroup
    ) {
        super.applyAttrs(view, parent)
        (view as? ElberexImageComponentView)?.let {
            // A null style leaves the style the view already has.
            style?.let { style -> it.setStyle(style) }
        }
    }
}
