/*
 * Binds one screenshot bean to a list row. It shows the image from the bean's file path and its
 * name, and wires three click targets that pass the path to the presenter to show, rename or
 * remove it.
 */
package com.elberex.info.screens.screenshots.holders

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.info.R
import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.screens.screenshots.ScreenshotsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.io.File

class ScreenshotsViewHolder(itemView: View, presenter: ScreenshotsPresenter) : ScreenViewHolder<InfoScreenshotsBean, ScreenshotsPresenter>(itemView, presenter) {
    private val image: ImageView = itemView.findViewById(R.id.screenshot_pic)
    private val title: TextView = itemView.findViewById(R.id.screenshot_name)
    private val rename: View = itemView.findViewById(R.id.screen_edit_linear)
    private val remove: View = itemView.findViewById(R.id.screen_delete_linear)
    /**
     * Listeners are reassigned on every bind, so a recycled row always acts on the bean it
     * currently shows. Each lambda reads actualData.path at click time, so a path changed in place
     * by the adapter's rename is the one sent.
     */
    override fun refreshState(actualData: InfoScreenshotsBean) {
        // The image is loaded from a file URI each time the row is bound.
        image.setImageURI(Uri.fromFile(File(actualData.path)))
        title.text = actualData.screenName
        image.setOnClickListener { presenter!!.showImage(actualData.path) }
        rename.setOnClickListener { presenter!!.renameImage(actualData.path) }
        remove.setOnClickListener { presenter!!.removeImage(actualData.path) }
    }
}
