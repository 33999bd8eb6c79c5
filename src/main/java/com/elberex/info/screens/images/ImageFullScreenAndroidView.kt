/*
 * Shows one local image full screen in a zoomable PhotoView, titled with the presenter's file
 * name; the image is decoded from the path that setImageFile receives.
 */
package com.elberex.info.screens.images

import android.graphics.BitmapFactory
import android.view.View
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher

class ImageFullScreenAndroidView : AndroidView<ImagePresenter>() {

    private val imageView by lazy { root.findViewById<PhotoView>(R.id.image) }

    override fun getLayoutId() = R.layout.screen_image

    override fun bindView(view: View) {
        // Attaches zoom and pan handling to the image view found in the inflated root.
        PhotoViewAttacher(imageView)
    }

    override fun getTitle(): String = presenter.name

    fun setImageFile(localPath: String?) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(localPath))
    }
}
