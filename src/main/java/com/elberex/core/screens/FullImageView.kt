/*
 * Shows one image at original size in a zoomable PhotoView on a transparent screen, and hides the
 * status bar while the screen is shown. The close button reports to the presenter, and
 * showStatusBar removes the fullscreen flag that showed sets.
 */
package com.elberex.core.screens

import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import javax.inject.Inject

class FullImageView<ROUTER : BaseRouter> @Inject constructor(
    val imageHelper: ImageHelper
) : AndroidView<FullImagePresenter<ROUTER>>() {
    override fun getLayoutId(): Int {
        return R.layout.screen_full_image
    }

    override fun bindView(view: View?) {
        root.findViewById<ImageView>(R.id.image_close).setOnClickListener {
            presenter.onImageCloseClick()
        }
    }

    override fun showed() {
        // Nothing in this class clears the flag except showStatusBar, so the window stays
        // fullscreen until that is called.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.showed()
    }

    override fun isTransparent(): Boolean {
        return true
    }

    fun setImage(image: Image) {
        val defaultOptions = ImageOptions(Image.Size.ORIGIN)
        // root is searched for full_image, so the layout must already be inflated when this runs.
        imageHelper.displayImage(root.findViewById<PhotoView>(R.id.full_image) as ImageView, image, defaultOptions, null)
    }

    fun showStatusBar() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
