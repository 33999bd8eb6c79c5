/*
 * Shows an image at original size in a zoomable PhotoView under a toolbar whose navigation button
 * sends the presenter back. Unlike FullImageView, it gets ImageHelper from the application's
 * assembly and not through its constructor.
 */
package com.elberex.core.screens

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

class ImageScreenView<ROUTER : BaseRouter> : AndroidView<ImageScreenPresenter<ROUTER>>() {
    /**
     * This runs when the view object is constructed, so the application and its assembly must
     * already exist at that point.
     */
    private val imageHelper = BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
    override fun getLayoutId(): Int {
        return R.layout.screen_zoom_image
    }

    override fun bindView(view: View?) {
        root.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { presenter.back() }
    }

    fun setImage(image: Image) {
        val defaultOptions = ImageOptions(Image.Size.ORIGIN)
        imageHelper.displayImage(root.findViewById<PhotoView>(R.id.image) as ImageView, image, defaultOptions, null)
    }
}
