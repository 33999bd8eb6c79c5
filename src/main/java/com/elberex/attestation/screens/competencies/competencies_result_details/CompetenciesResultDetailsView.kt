/*
 * Shows competency results in a list, with a sort action in the toolbar menu. A tap on sort goes
 * to the presenter, which asks this view to open the filter dialog. Saving the dialog sends the
 * checked row back to the presenter, which then calls setItems with the re-sorted list.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.competency.CompetencyDetailsAdapter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class CompetenciesResultDetailsView :
    AndroidListView<CompetenciesResultDetailsPresenter, CompetencyDetailsAdapter>() {

    override fun getMenuResourceId() = R.menu.competencies_sort

    override fun getLayoutId() = R.layout.screen_competency_result_details

    override fun createAdapter() = CompetencyDetailsAdapter(presenter)

    /**
     * Only the sort item is handled here. Every other item goes to the base class.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.sort -> {
                presenter.onSortClick()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun getTitle() = string(context, R.string.competencies_screen_title_text)

    override fun bindView(view: View) {
        super.bindView(view)

        // Adds a line decoration to the list found by id in the inflated layout.
        view.findViewById<RecyclerView>(R.id.list).apply {
            addItemDecoration(StubLineDecorator(context))
        }
    }

    fun setItems(items: List<CompetencyResultItem>) {
        adapter.setItems(items)
    }

    fun showFilterDialog(selectedFilter: CompetencyFilter) {
        // Holds the checked row until Save is pressed. Cancel drops it, so the filter changes only
        // on Save.
        var lastSelected = selectedFilter.index
        // The row order of the labels must match the CompetencyFilter indexes: ascending is Worst,
        // descending is Best, then A–Z and Z–A.
        MaterialAlertDialogBuilder(context)
            .setSingleChoiceItems(
                arrayOf(
                    string(context, R.string.tests_competencies_sorting_ascending_text),
                    string(context, R.string.tests_competencies_sorting_descending_text),
                    string(context, R.string.common_a_z_sorting_text),
                    string(context, R.string.common_z_a_sorting_text),
                ),
                lastSelected
            ) { _, selected ->
                lastSelected = selected
            }
            .setPositiveButton(R.string.common_save_button) { _, _ ->
                presenter.onFilterClick(lastSelected)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        menu?.run {
            // Keeps the sort item from the prepared menu. It stays null when no menu is passed.
            sortMenuItem = findItem(R.id.sort)
        }
    }

    private var sortMenuItem: MenuItem? = null

}
