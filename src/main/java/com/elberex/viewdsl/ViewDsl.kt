/*
 * Collects common view attributes (id, size, padding, margin and background) through builder-style
 * setters, then applies them after a subclass builds the view. Each setter creates its holder
 * object only when it is still null and then changes it in place. So repeated calls add up, and a
 * later call overwrites only the sides it names. buildWithAttrs is the entry point: it calls build
 * for the view, then applyAttrs, which reads every holder once and writes it onto the view and its
 * layout params.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import com.elberex.commonresources.background

/**
 * Every holder starts null, and a null holder leaves that attribute of the built view untouched.
 */
abstract class ViewDsl(
        var id: Int = View.NO_ID,
        var padding: Padding? = null,
        var margin: Margin? = null,
        var layout: Layout? = null,
        var background: Background? = null) : ElementDsl {

    /**
     * Attributes are applied only after build returns, so they can override anything the subclass
     * set while building.
     */
    override fun buildWithAttrs(viewGroup: ViewGroup): View {
        val view = build(viewGroup)
        applyAttrs(view, viewGroup)
        return view
    }

    /**
     * Open so subclasses can apply more attributes. Layout is written before margins because the
     * margin step may swap in a MarginLayoutParams copy, and that copy keeps the width and height
     * set here.
     */
    open fun applyAttrs(view: View, parent: ViewGroup) {
        if (id != View.NO_ID) {
            view.id = id
        }
        layout?.let {
            // -3 marks a dimension that was never set
            if (it.width != -3) {
                // Writes straight into the existing params, so the view must already have layout
                // params when a layout is set.
                view.layoutParams.width = it.width
            }
            if (it.height != -3) {
                view.layoutParams.height = it.height
            }
        }

        background?.let {
            // A resource of 0 is skipped, so background(0) keeps whatever background the view
            // already has.
            if (it.backgroundRes != 0) {
                view.background(it.backgroundRes)
            }
        }
        padding?.let {
            // Values go in as left, top, right, bottom to match setPadding, even though
            // padding(left, right, top, bottom) takes its arguments in another order.
            view.setPadding(it.left, it.top, it.right, it.bottom)
        }

        margin?.let {
            // When the parent has no layout params, margins are skipped entirely, even if the view
            // itself has params.
            if (parent.layoutParams != null) {
                // The view's own params get the margins, so width, height and any other fields set
                // for it are kept; the parent's params are only a fallback when the view has none.
                // A copy is made of the parent's, so the two views never share one params object.
                val params = view.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(view.layoutParams ?: parent.layoutParams)
                params.setMargins(it.left, it.top, it.right, it.bottom)
                view.layoutParams = params
            }
        }
    }

    /**
     * Like every setter below, this reuses the existing holder, so fields already set on it stay
     * as they were.
     */
    fun background(res: Int) {
        val background = background ?: Background()
        background.backgroundRes = res
        this.background = background
    }

    fun width(value: Int) {
        val layout = layout ?: Layout()
        layout.width = value
        this.layout = layout
    }

    fun height(value: Int) {
        val layout = layout ?: Layout()
        layout.height = value
        this.layout = layout
    }

    fun expandX() {
        val layout = layout ?: Layout()
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.layout = layout
    }

    fun expandY() {
        val layout = layout ?: Layout()
        layout.height = ViewGroup.LayoutParams.MATCH_PARENT
        this.layout = layout
    }

    /**
     * Sets both sides to MATCH_PARENT; a later width or height call still overrides that one side.
     */
    fun expand() {
        expandX()
        expandY()
    }

    /**
     * Example: paddingHorizontal(8) then paddingLeft(4) leaves left at 4 and right at 8, with top
     * and bottom as the holder already had them.
     */
    fun paddingHorizontal(value: Int) {
        val padding = padding ?: Padding()
        padding.left = value
        padding.right = value
        this.padding = padding
    }

    fun paddingVertical(value: Int) {
        val padding = padding ?: Padding()
        padding.top = value
        padding.bottom = value
        this.padding = padding
    }

    fun padding(padding: Int) {
        padding(padding, padding, padding, padding)
    }

    /**
     * Arguments come as left, right, top, bottom, so padding(1, 2, 3, 4) gives right 2 and top 3.
     */
    fun padding(left: Int, right: Int, top: Int, bottom: Int) {
        val padding = padding ?: Padding()
        padding.left = left
        padding.right = right
        padding.top = top
        padding.bottom = bottom
        this.padding = padding
    }

    fun paddingLeft(left: Int) {
        val padding = padding ?: Padding()
        padding.left = left
        this.padding = padding
    }

    fun paddingTop(top: Int) {
        val padding = padding ?: Padding()
        padding.top = top
        this.padding = padding
    }

    fun paddingBottom(bottom: Int) {
        val padding = padding ?: Padding()
        padding.bottom = bottom
        this.padding = padding
    }

    fun paddingRight(right: Int) {
        val padding = padding ?: Padding()
        padding.right = right
        this.padding = padding
    }

    fun marginHorizontal(value: Int) {
        val margin = margin ?: Margin()
        margin.left = value
        margin.right = value
        this.margin = margin
    }

    fun marginVertical(value: Int) {
        val margin = margin ?: Margin()
        margin.top = value
        margin.bottom = value
        this.margin = margin
    }

    fun margin(margin: Int) {
        margin(margin, margin, margin, margin)
    }

    /**
     * Uses the same left, right, top, bottom order as padding, so margin(1, 2, 3, 4) sets right to
     * 2 and top to 3.
     */
    fun margin(left: Int, right: Int, top: Int, bottom: Int) {

        val margin = margin ?: Margin()
        margin.left = left
        margin.right = right
        margin.top = top
        margin.bottom = bottom
        this.margin = margin
    }

    fun marginLeft(left: Int) {
        val margin = margin ?: Margin()
        margin.left = left
        this.margin = margin
    }

    fun marginTop(top: Int) {
        val margin = margin ?: Margin()
        margin.top = top
        this.margin = margin
    }

    fun marginBottom(bottom: Int) {
        val margin = margin ?: Margin()
        margin.bottom = bottom
        this.margin = margin
    }

    fun marginRight(right: Int) {
        val margin = margin ?: Margin()
        margin.right = right
        this.margin = margin
    }
}
