/*
 * Shows a row of filters above an expandable list of material sections in one RecyclerView by
 * merging two adapters. The presenter pushes data in through setFiltersData and setMaterialsData,
 * and item clicks reach the materials adapter through onItemClick. Empty and non-empty changes
 * from the base list view are forwarded to an optional listener. Both adapters are lateinit and
 * are only assigned in createAdapter, so the setters and onItemClick work only after it has run.
 */
package com.elberex.results.screens.material_list

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.MergeAdapter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ChangeStubTextReceiver
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.FiltersAdapter
import com.elberex.results.R
import com.elberex.screens.android.screen.list.OnEmptyListener

class MaterialListAndroidView : ElberexListView<MaterialListPresenter, MergeAdapter>(), HorizontalScrollListener.ScrollEventListener {
    /**
     * Resolved once when the view is built; createAdapter reads the minimum section count from its
     * configuration.
     */
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private lateinit var materialsAdapter: ExpandableMaterialsComponentAdapter
    private lateinit var filterAdapter: FiltersAdapter<MaterialListPresenter>

    /**
     * Set in bindView from the stub's text view, and can be replaced or cleared later through
     * setChangeStubTextReceiver.
     */
    private var changeStubTextReceiver: ChangeStubTextReceiver? = null

    private var onEmptyListener: OnEmptyListener? = null

    override fun getEmptyViewLayoutId(): Int = R.layout.trainings_list_stub

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, adapter updates are drawn straight away, without RecyclerView
        // change animations.
        recyclerView.itemAnimator = null
        changeStubTextReceiver = ChangeStubTextReceiver(view.findViewById<TextView>(R.id.materials_stub_text))
    }

    override fun createAdapter(): MergeAdapter {
        filterAdapter = FiltersAdapter(presenter, this)
        val minSectionCount = configurationManager.getConfiguration().getMinSectionCount()
        // The cast throws ClassCastException if the presenter does not implement
        // OnComponentClickListener.
        materialsAdapter = ExpandableMaterialsComponentAdapter(minSectionCount, presenter as OnComponentClickListener)
        // With isolated stable ids, each child adapter's ids are mapped separately, so an id used
        // by both filters and materials does not clash; every child must report stable ids.
        val config = MergeAdapter.Config.Builder()
            .setStableIdMode(MergeAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
            .build()
        // The adapter order sets the row order: the filters come first, then the material
        // sections.
        return MergeAdapter(config, filterAdapter, materialsAdapter)
    }

    /**
     * The base class handles its empty state first, then the listener is told.
     */
    override fun onEmpty() {
        super.onEmpty()
        onEmptyListener?.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        onEmptyListener?.onNotEmpty()
    }

    fun setMaterialsData(map: List<ComponentData>) {
        materialsAdapter.set(map)
    }

    fun setFiltersData(list: List<ComponentData>) {
        // The list is copied into a new mutable list, so later changes to the caller's list do not
        // reach the adapter.
        filterAdapter.set(list.toMutableList())
    }

    override fun invalidateOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun getTitle(): String = context.getString(R.string.myresults_learning_subsection_title)

    fun setChangeStubTextReceiver(changeStubTextReceiver: ChangeStubTextReceiver?) {
        this.changeStubTextReceiver = changeStubTextReceiver
    }

    fun setOnEmptyListener(onEmptyListener: OnEmptyListener) {
        this.onEmptyListener = onEmptyListener
    }

    fun onItemClick(item: ComponentData) {
        materialsAdapter.onItemClick(item)
    }
}
