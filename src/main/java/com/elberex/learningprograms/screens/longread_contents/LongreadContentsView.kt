/*
 * Shows a longread's table of contents in a bottom sheet: a title, a read percentage with a
 * progress bar, and a list of sections. Each child view is looked up lazily from the super root on
 * first use. bindView creates the adapter with the presenter and attaches it to the list, so it
 * must run before setItems. The presenter then drives the screen through the public setters, and
 * expandScreen opens the sheet to its fully expanded state.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.learning_programs.R
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LongreadContentsView : BottomSheetView<LongreadContentsPresenter>() {

    // region fields
    private val title by lazy<TextView> { getSuperRoot().findViewById(R.id.title) }
    private val percent by lazy<TextView> { getSuperRoot().findViewById(R.id.percent) }
    private val progress by lazy<ProgressBar> { getSuperRoot().findViewById(R.id.progress) }
    private val list by lazy<RecyclerView> {
        getSuperRoot().findViewById(R.id.list)
    }

    /**
     * Created in bindView; calling setItems before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LongreadContentsAdapter
    // endregion

    // region override members
    override fun getLayoutId(): Int {
        return R.layout.screen_longread_contents
    }

    override fun bindView(view: View) {
        adapter = LongreadContentsAdapter(presenter)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun isAutoExpandable() = false

    override fun isTransparent() = true
    // endregion

    // region public methods
    fun setItems(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun setPercent(value: Int) {
        percent.text = PERCENT.format(value)
    }

    fun expandScreen() {
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun setProgress(value: Int) {
        progress.progress = value
    }

    fun setContentsTitle(title: String) {
        this.title.text = title
    }

    fun showUnavailableSection() {
        Notifier.notify(root, R.string.lj_you_need_to_read_previous_pages_first_error, Notifier.Length.LONG)
    }
    // endregion

    // region nested classes
    companion object {
        /**
         * The doubled percent sign prints one literal percent sign, so setPercent(42) shows "42%".
         */
        const val PERCENT = "%d%%"
    }
    // endregion
}
