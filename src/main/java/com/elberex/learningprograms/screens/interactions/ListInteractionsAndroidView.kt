/*
 * Shows a material's interactions as a list inside a bottom sheet titled with the
 * materials-to-video string, and forwards taps on items to ListInteractionsPresenter. The adapter
 * is built in init and attached to the RecyclerView in bindView. After that, setData fills it and
 * expands the sheet, and the presenter can show a dialog when an interaction is locked.
 */
package com.elberex.learningprograms.screens.interactions

import android.content.DialogInterface
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.string
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ListInteractionsAndroidView : BottomSheetView<ListInteractionsPresenter>() {
    /**
     * Created in init, before any view exists; its click listener drops the argument and passes
     * only the tapped item to the presenter.
     */
    private var adapter: LearningProgramMaterialsAdapter

    override fun getLayoutId(): Int = R.layout.screen_list_interactions

    override fun getTitleBottomSheet(): String {
        return string(context, R.string.lj_materials_to_video_button)
    }

    override fun bindView(view: View) {
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.isNestedScrollingEnabled = true
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
        // Each data update forces the sheet fully open.
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun showInteractionIsLockedDialog() {
        val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(context)
        builder.setMessage(context.getString(R.string.learn_course_no_access_complete_previous_part_error_text))
        // The only button dismisses the dialog, and nothing is reported back to the presenter.
        builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    init {
        adapter = LearningProgramMaterialsAdapter(object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {
                presenter.onComponentClick(item)
            }
        })
    }
}
