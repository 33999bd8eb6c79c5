/*
 * Builds a certification toolbar from an inflated layout with a title, a back icon, a logo and a
 * horizontal strip of question indicators backed by QuestionIndicatorAdapter. Every constructor
 * ends in prepare, which binds the child views, attaches the adapter and layout manager, and
 * applies an optional drawable attribute to the back icon. Callers drive the strip by setting its
 * size first and updating positions afterwards. The logo can be set from a drawable, a bitmap or
 * an image reference resolved to a local file.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable

class ToolbarView : FrameLayout {
    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(context, attrs)
    }

    private lateinit var titleView: TextView

    private lateinit var iconView: ImageView

    private lateinit var logoView: ImageView

    private lateinit var progressStatus: RecyclerView

    /**
     * Property initializers run after the super constructor and before any secondary constructor
     * body, so this adapter already exists when prepare attaches it.
     */
    private val progressAdapter = QuestionIndicatorAdapter()

    private fun prepare(context: Context, attrs: AttributeSet?) {
        val view = inflate(context, R.layout.layout_certification_toolbar, this)
        titleView = view.findViewById(R.id.title)
        iconView = view.findViewById(R.id.back)
        logoView = view.findViewById(R.id.logo)
        progressStatus = view.findViewById(R.id.progress_status)
        progressStatus.adapter = progressAdapter
        progressStatus.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        attrs?.let {
            val ta = context.theme.obtainStyledAttributes(
                    it,
                    R.styleable.ToolbarView,
                    0, 0
            )
            // The finally block recycles the typed array even if reading the drawable throws; an
            // undefined attribute yields null, which clears the icon.
            val drawable = try {
                ta.getDrawable(R.styleable.ToolbarView_drawable)
            } finally {
                ta.recycle()
            }
            iconView.setImageDrawable(drawable)
        }
    }


    fun getLogoView():ImageView{
        return logoView
    }

    fun setTitle(text: String) {
        titleView.text = text
    }

    fun showLogo() {
        logoView.visibility = View.VISIBLE
    }

    fun hideLogo() {
        logoView.visibility = View.GONE
    }

    fun setLogo(drawable: Drawable?) {
        drawable?.let {
            logoView.setImageDrawable(it)
            showLogo()
        }

    }

    /**
     * Unlike the Drawable overload, this one leaves the logo's visibility unchanged.
     */
    fun setLogo(bitmap: Bitmap?) {
        bitmap?.let {
            logoView.setImageBitmap(it)
        }
    }

    fun setLogo(image: Image?) {
        image ?: return
        image.origin?.url?.let {
            // Maps the image's origin URL to a local file name and decodes that file; if decoding
            // fails, BitmapFactory returns null and the Bitmap overload does nothing.
            AndroidSimpleFilesDirNamingRule(context).getFilenameFromDownloadable(SimpleUrlDownloadable(it)).let {
                setLogo(BitmapFactory.decodeFile(it))
            }
        }
    }


    /**
     * Applies the activated state to the title view only; the superclass setter is not called.
     */
    override fun setActivated(activated: Boolean) {
        titleView.isActivated = activated
    }

    fun setOnBackClickListener(onBackClickListener: OnClickListener?) {
        iconView.setOnClickListener(onBackClickListener)
    }

    fun setIconDrawable(@DrawableRes drawable: Int) {
        iconView.setImageResource(drawable)
    }

    fun clearIconDrawable(){
        iconView.setImageDrawable(null)
    }

    /**
     * Must run before updateProgressStatus, because updates at positions beyond the current size
     * are dropped.
     */
    fun setProgressStatusSize(size: Int) {
        progressAdapter.setSize(size)
    }

    fun updateProgressStatus(position: Int, status: Int) {
        progressAdapter.updateItem(position, status)
    }

    fun scrollProgressStatusToPosition(position: Int) {
        progressStatus.layoutManager.let {
            it?.scrollToPosition(position)
        }
    }

    fun showProgressStatus() {
        progressStatus.visibility = View.VISIBLE
    }

    fun hideProgressStatus() {
        progressStatus.visibility = View.GONE
    }

}
