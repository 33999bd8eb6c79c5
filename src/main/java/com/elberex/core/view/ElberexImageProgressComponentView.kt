/*
 * Shows an image with a reload view that appears when loading fails. init inflates the layout,
 * hides the reload and progress views, registers this view as a load listener on the inner image
 * view and then lets that view read the attributes. onError and onSuccess show or hide the reload
 * view, and the other setters pass their values on to the inner image view.
 */
package com.elberex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R

@SuppressLint("CustomViewStyleable")
class ElberexImageProgressComponentView : FrameLayout, ElberexImageComponentView.GlideListener {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private var image: Image? = null

    private var reload: View? = null
    private var elberexImage: ElberexImageComponentView? = null

    override fun onError(placeholder: Drawable?) {
        reload?.visibility = View.VISIBLE
    }

    /**
     * Null when the inner image view is not found in the inflated layout.
     */
    fun isImageLoaded() = elberexImage?.isImageLoaded()

    override fun onSuccess(drawable: Drawable?) {
        reload?.visibility = View.GONE
    }

    fun init(attrs: AttributeSet?) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.elberex_image_component_view, this, true)

        // Hidden until a load fails and onError shows it.
        reload = view.findViewById<LinearLayout?>(R.id.reload).also {
            it?.visibility = View.GONE
        }

        view.findViewById<FrameLayout>(R.id.elberex_progress_view).also {
            it.visibility = View.GONE
        }

        elberexImage = view.findViewById<ElberexImageComponentView?>(R.id.elberex_image).also {
            it?.glideListeners?.add(this)
        }

        elberexImage?.init(attrs)
    }

    /**
     * Adds to the inner view's listener list, the same list this view joined in init.
     */
    fun addListener(listener: ElberexImageComponentView.GlideListener) {
        elberexImage?.glideListeners?.add(listener)
    }

    fun setPlaceholder(drawable: Drawable?) {
        elberexImage?.placeholder = drawable
    }

    fun setAutosize(value: Boolean) {
        elberexImage?.setAutosize(value)
    }

    fun setTypeImage(typeImage: ElberexImageComponentView.TypeImage) {
        elberexImage?.setTypeImage(typeImage)
    }

    fun setImage(image: Image?) {
        // The image is kept here and also passed on, with null passed through unchanged.
        this.image = image

        elberexImage?.setImage(image)
    }

    /**
     * Left empty; only onError and onSuccess change the reload view.
     */
    override fun onStart() {
        // need to compile
    }
}
