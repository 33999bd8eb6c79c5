/*
 * Shows one list made of two adapters joined in a MergeAdapter: filter rows come first, then
 * grouped material rows, with a refresh menu item and a floating action button. The presenter
 * sends data in through setFiltersData and setMaterialsData, opens and closes groups with expand
 * and collapse, and asks for notices and changes to the button's visibility. createAdapter must
 * run before any of these calls, because it assigns the lateinit adapters they use. While loading,
 * the list is swapped for a placeholder, except during a swipe refresh.
 */
package com.elberex.myteam.screens.employee_materials

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.MaterialGroupBean
import com.elberex.core.data.MaterialListBean
import com.elberex.core.screens.ElberexListView
import com.elberex.core.screens.material_list.ChangeStubTextReceiver
import com.elberex.core.screens.material_list.MaterialCommonListPresenter
import com.elberex.core.screens.material_list.MaterialListAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.FiltersAdapter
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import javax.inject.Inject

class EmployeeMaterialsView @Inject constructor(
    private val configurationManager: ConfigurationManager
) : ElberexListView<EmployeeMaterialsPresenter, MergeAdapter>(), HorizontalScrollListener.ScrollEventListener {

    /**
     * Assigned only in createAdapter, so every setter that uses it fails if called before that
     * method runs.
     */
    private lateinit var materialsAdapter: MaterialListAdapter<EmployeeMaterialsPresenter>
    private var changeStubTextReceiver: ChangeStubTextReceiver? = null
    private lateinit var filterAdapter: FiltersAdapter<EmployeeMaterialsPresenter>

    override fun createAdapter(): MergeAdapter {
        // This view is passed in as the filter adapter's scroll listener, which is why the class
        // implements ScrollEventListener.
        filterAdapter = FiltersAdapter(presenter, this)
        materialsAdapter = MaterialListAdapter(
            presenter,
            configurationManager.configuration.getMinSectionCount(),
            true
        )
        // With view-type isolation off, the merged adapter reports each child's own view types, so
        // the decorator below can compare a position's type directly against a layout id.
        return MergeAdapter(
            MergeAdapter.Config.Builder().setIsolateViewTypes(false).build(),
            filterAdapter,
            materialsAdapter
        )
    }

    override fun getLayoutId(): Int = R.layout.screen_employee_materials_list
    override fun getEmptyViewLayoutId(): Int = R.layout.trainings_list_stub

    override fun bindView(view: View) {
        super.bindView(view)

        // Without an item animator, row changes are applied at once and are not animated.
        recyclerView.itemAnimator = null
        // The decorator gets a stub line only at positions whose view type is the tags padding
        // layout.
        recyclerView.addItemDecoration(StubLineDecorator(context) { _: RecyclerView, position: Int ->
            adapter.getItemViewType(position) == R.layout.item_tags_padding
        })

        changeStubTextReceiver =
            ChangeStubTextReceiver(view.findViewById<TextView>(R.id.materials_stub_text))

        root.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }
    }

    fun setFiltersData(list: List<ComponentData>) {
        // The adapter receives a mutable copy, so later changes it makes do not touch the caller's
        // list.
        filterAdapter.set(list.toMutableList())
    }

    fun setMaterialsData(map: Map<MaterialGroupBean, List<MaterialListBean>>) {
        materialsAdapter.set(map)
        // The adapter is filled first, even when the map is empty; only after that does onEmpty
        // switch to the empty state.
        if (map.isEmpty()) {
            onEmpty()
        }
    }

    fun collapse(position: Int) {
        materialsAdapter.collapseGroup(position)
    }

    fun expand(position: Int) {
        materialsAdapter.expandGroup(position)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_employee_materials

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only refresh is handled here; returning false lets other handlers process any other
        // item.
        if (menuItem.itemId == R.id.action_refresh) {
            presenter.onRefresh()
            return true
        }
        return false
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }

    fun showCannotShowInterviewDetailsToast() {
        Notifier.notify(root, R.string.myteam_survey_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showNotStartedTrainingToast() {
        Notifier.notify(root, R.string.myteam_course_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showNotStartedTestToast() {
        Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).show()
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).hide()
    }

    fun refreshMaterialItem(material: MaterialListBean) {
        materialsAdapter.notifyItemChanged(material)
    }

    fun showPlaceholder() {
        // During a swipe refresh, the list stays visible and the placeholder is not shown.
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.VISIBLE
            root.findViewById<View>(R.id.screen_list).visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            root.findViewById<View>(R.id.list_placeholder).visibility = View.GONE
            root.findViewById<View>(R.id.screen_list).visibility = View.VISIBLE
        }
    }

    /**
     * Loading progress is shown by swapping the list for the placeholder, so it follows the same
     * swipe-refresh rule.
     */
    override fun fadeInProgress() = showPlaceholder()
    override fun fadeOutProgress() = hidePlaceholder()
}
