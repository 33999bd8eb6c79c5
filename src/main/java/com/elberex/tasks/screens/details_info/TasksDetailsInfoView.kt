/*
 * Renders the task info as a transparent bottom sheet with an image block and a description. Views
 * resolve lazily from the root. The image's click listener is attached only when showImage runs,
 * so taps on a hidden image go nowhere.
 */
package com.elberex.tasks.screens.details_info

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.toMarkDown
import com.elberex.tasks.R

class TasksDetailsInfoView :
    BottomSheetView<TasksDetailsInfoPresenter>() {

    private val image: ElberexImageComponentView by lazy { root.findViewById(R.id.image) }
    private val imageLayout: View by lazy { root.findViewById(R.id.image_layout) }
    private val description: TextView by lazy { root.findViewById(R.id.description) }

    override fun getLayoutId() = R.layout.screen_tasks_details_info_frame

    fun showImage(value: Image) {
        imageLayout.visibility = View.VISIBLE
        image.setImage(value)
        image.setOnClickListener {
            presenter.onImageClick()
        }
    }

    fun hideImage() {
        imageLayout.visibility = View.GONE
    }

    fun setDescription(value: String) {
        // The description goes through toMarkDown, whose callback closes the sheet via
        // presenter.back().
        description.toMarkDown(value) { presenter.back() }
    }

    /**
     * Nothing is wired at bind time, because the only listener depends on whether an image is
     * shown.
     */
    override fun bindView(view: View) = Unit

    override fun isTransparent() = true

    override fun needSaveTranparent() = true
}
