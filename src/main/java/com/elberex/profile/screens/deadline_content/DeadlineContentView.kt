/*
 * Renders the deadline content list and its toolbar filter action. The presenter sets the action's
 * visibility and applied marker through setters that store flags. invalidateMenuItems copies those
 * flags onto the menu once prepareMenu has captured it, so calls made before the menu exists still
 * take effect. Tapping the filter action calls the presenter, which opens the multi-choice dialog
 * built here.
 */
package com.elberex.profile.screens.deadline_content

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.providers.FilterItem
import com.elberex.profile.R
import com.elberex.profile.screens.deadline_content.adapter.DeadlineContentAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DeadlineContentView :
    AndroidListView<DeadlineContentPresenter, ComponentAdapter>() {

    private val toolbarController: ToolbarController by lazy {
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)
    }

    /**
     * Null until prepareMenu runs; while it is null, invalidateMenuItems does nothing.
     */
    private var menu: Menu? = null
    private var isFilterVisible = false
    private var isFilterApplied = false

    override fun getMenuResourceId(): Int = R.menu.deadline_content

    override fun getLayoutId(): Int = R.layout.screen_list_padding

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        this.menu = menu

        menu?.findItem(R.id.filter)?.let { filterItem ->
            filterItem.actionView?.setOnClickListener {
                onMenuItemSelected(filterItem)
            }
        }

        this.toolbarController.setBackIconToClose()
        // Applies any visibility or applied state the presenter set before the menu existed.
        invalidateMenuItems()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.filter) {
            presenter.onFilterMenuItemClick()
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    override fun createAdapter(): DeadlineContentAdapter {
        return DeadlineContentAdapter(presenter)
    }

    fun setItems(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showFilterDialog(filters: List<FilterItem>, chooses: Array<Boolean>, function: (Array<Boolean>) -> Unit) {
        // Works on a copy: the dialog updates this array as boxes are ticked, so Cancel leaves the
        // presenter's array untouched and only OK hands back the new state.
        val selected = chooses.toBooleanArray()
        MaterialAlertDialogBuilder(context)
            .setMultiChoiceItems(
                filters.map { it.title }.toTypedArray(),
                selected
            ) { _, _, _ -> }
            .setTitle(R.string.common_filters_title_text)
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.cancel()
            }.setPositiveButton(android.R.string.ok) { dialog, _ ->
                function(selected.toTypedArray())
                dialog.dismiss()
            }.show()
    }

    fun showFilterMenuItem() {
        isFilterVisible = true
        invalidateMenuItems()
    }

    fun hideFilterMenuItem() {
        isFilterVisible = false
        invalidateMenuItems()
    }

    fun setFilterApplied() {
        isFilterApplied = true
        invalidateMenuItems()
    }

    fun setFilterNormal() {
        isFilterApplied = false
        invalidateMenuItems()
    }

    private fun invalidateMenuItems() {
        menu?.findItem(R.id.filter)?.let { filterItem ->
            filterItem.isVisible = isFilterVisible
            filterItem.actionView?.let { v ->
                v.findViewById<View>(R.id.is_new)?.visibility = if (isFilterApplied) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
