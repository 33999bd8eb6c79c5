/*
 * Screen view for the materials list: one recycler shows filter rows followed by material rows
 * through a merged adapter. A placeholder layout is swapped in while progress runs. The presenter
 * pushes data in through setFiltersData and setMaterialsData, redraws single rows through
 * refreshMaterialItem, and receives refresh menu taps. createAdapter must run before any data
 * setter, because the adapter fields it fills are lateinit.
 */
package com.elberex.myteam.screens.materials

import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.MergeAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.FiltersAdapter
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.screens.material_details.MenuController
import com.elberex.myteam.screens.materials.adapters.MaterialsAdapter
import javax.inject.Inject

class MaterialsView @Inject constructor() : ElberexListView<MaterialsPresenter, MergeAdapter>(), HorizontalScrollListener.ScrollEventListener, MenuController {

    private lateinit var filterAdapter: FiltersAdapter<MaterialsPresenter>
    private lateinit var materialsAdapter: MaterialsAdapter

    override fun useFixedSize() = true

    override fun bindView(view: View) {
        super.bindView(view)
        // Item animation is off, so row updates such as refreshMaterialItem redraw in place
        // without a change animation.
        recyclerView.itemAnimator = null
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(StubLineDecorator(context))
    }

    fun showPlaceholder() {
        // This is skipped while bySwipe is set, so a swipe-driven reload keeps the list visible.
        if (!bySwipe) {
            getRoot().findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
            getRoot().findViewById<View>(R.id.screen_list).visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            getRoot().findViewById<View>(R.id.list_placeholder).visibility = View.GONE
            getRoot().findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_items_list

    override fun getEmptyViewLayoutId(): Int = R.layout.empty_materials

    /**
     * Builds both child adapters and stores them in the lateinit fields the setters use, with
     * filter rows first. View types are not isolated, so the same type id in both adapters must
     * mean the same row layout.
     */
    override fun createAdapter(): MergeAdapter {
        filterAdapter = FiltersAdapter(presenter, this)
        materialsAdapter = MaterialsAdapter(presenter)
        return MergeAdapter(MergeAdapter.Config.Builder().setIsolateViewTypes(false).build(), filterAdapter, materialsAdapter)
    }

    override fun getMenuResourceId() = R.menu.menu_employee_materials

    override fun isSwipeEnabled(): Boolean = true

    /**
     * Only the refresh action is handled, by forwarding it to the presenter; any other id returns
     * false.
     */
    override fun onMenuItemSelected(menuItem: MenuItem) = when (menuItem.itemId) {
        R.id.action_refresh -> {
            presenter.onRefresh()
            true
        }
        else -> false
    }

    override fun invalidateOptionsMenu() {
        activity.invalidateOptionsMenu()
    }

    override fun getMinCount(): Int = 1

    /**
     * Progress start and end map to showing and hiding the placeholder, so the bySwipe check
     * applies to both.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showStub() {}

    override fun getTitle(): String? = context.getString(R.string.myteam_material_tab_title)

    /**
     * toMutableList copies the list, so the adapter does not keep the caller's instance.
     */
    fun setMaterialsData(been: List<MaterialListBean>) {
        materialsAdapter.set(been.toMutableList())
    }

    fun setFiltersData(list: List<ComponentData>) {
        filterAdapter.set(list.toMutableList())
    }

    fun showConnectionError() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun refreshMaterialItem(material: MaterialListBean) {
        materialsAdapter.notifyItemChanged(material)
    }

    override fun onFinishScroll() {
        super.onFinishScroll()
    }

    override fun onStartScrolling() {
        super.onStartScrolling()
    }
}
