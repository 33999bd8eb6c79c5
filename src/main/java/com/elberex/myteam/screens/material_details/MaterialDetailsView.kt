/*
 * Material details screen built on ScrollableHeaderView: it supplies the layout ids, the adapter
 * and the header captions, and switches which parts of the screen are visible. The base view's
 * progress state is shown by swapping a placeholder with the training details view rather than by
 * a fade. Menu handling goes to a MenuController once setMenuController has been called. Until
 * then the main menu is used and only refresh is handled. Tablets turn off swipe and take the
 * module title instead of the screen title.
 */
package com.elberex.myteam.screens.material_details

import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.getModuleTitle
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean
import com.elberex.myteam.screens.material_details.adapter.MaterialDetailsAdapter
import com.elberex.myteam.screens.scrollable_header.ScrollableHeaderView
import com.elberex.myteam.widgets.PartDescription

import javax.inject.Inject

internal class MaterialDetailsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val configurationManager: ConfigurationManager
) : ScrollableHeaderView<Any, MaterialDetailsAdapter, MaterialDetailsPresenter, Category, MaterialDetailEmployeeBean>() {

    private var menuController: MenuController? = null

    override fun bindView(view: View) {
        super.bindView(view)
        // Group shadow is drawn for items whose view type is 1
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context) { _, position ->
            adapter.getItemViewType(position) == 1
        })
    }

    /**
     * showPlaceholder and hidePlaceholder are exact opposites: after either call exactly one of
     * the placeholder and the training details view is visible.
     */
    fun showPlaceholder() {
        root.findViewById<View>(R.id.material_placeholder).visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_training_details).visibility = View.GONE
    }

    fun hidePlaceholder() {
        root.findViewById<View>(R.id.material_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.screen_training_details).visibility = View.VISIBLE
    }

    override fun getLayoutId() = R.layout.screen_employee_material

    override fun getEmptyViewLayoutId() = R.layout.empty_employees

    /**
     * Swipe is enabled only when the injected isTablet flag is false.
     */
    override fun isSwipeEnabled() = !isTablet

    /**
     * Progress is shown as the placeholder, so fadeOutProgress has to bring the training details
     * back through hidePlaceholder.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * The left caption is empty whenever the left value is empty. Otherwise it is a plural picked
     * by leftPlurals: the passed wording for materialType "learning_programs" and the points
     * wording for any other type. For example, a non-empty left with materialType "test" takes
     * myteam_points_text.
     */
    override fun leftPartDescription(data: HeaderData, materialType: String): PartDescription =
        PartDescription(
            data.left,
            if (data.left.isEmpty()) ""
            else if (materialType == "learning_programs") {
                context.resources
                    .getQuantityString(
                        R.plurals.myteam_passed_plural_text,
                        data.leftPlurals
                    )
            } else {
                context.resources
                    .getQuantityString(
                        R.plurals.myteam_points_text,
                        data.leftPlurals
                    )
            }
        )


    /**
     * The same rule applies on the right: an empty value gives an empty caption, and otherwise the
     * attempts plural is picked by rightPlurals.
     */
    override fun rightPartDescription(data: HeaderData): PartDescription =
        PartDescription(
            data.right,
            if (data.right.isEmpty()) "" else context.resources
                .getQuantityString(
                    R.plurals.myteam_right_top_course_attempts,
                    data.rightPlurals
                )
        )

    /**
     * The minimum section count is read from the current configuration each time an adapter is
     * created.
     */
    override fun createAdapter(): MaterialDetailsAdapter {
        return MaterialDetailsAdapter(
            presenter,
            configurationManager.getConfiguration().getMinSectionCount()
        )
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Collapsing and expanding are keyed only by the group position within the adapter.
     */
    fun collapse(category: Category, position: Int) {
        adapter.collapseGroup(position)
    }

    fun expand(category: Category, position: Int) {
        adapter.expandGroup(position)
    }

    fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
    }

    fun showCannotShowInterviewDetailsToast() {
        Notifier.notify(root, R.string.myteam_survey_no_finish_alert_text, Notifier.Length.LONG)
    }

    /**
     * The stub is the base view's empty state.
     */
    fun showStub() {
        onEmpty()
    }

    fun showNotStartedTrainingToast() {
        Notifier.notify(root, R.string.myteam_course_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showNotStartedTestToast() {
        Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    /**
     * The main menu resource is used when no MenuController has been set.
     */
    override fun getMenuResourceId(): Int {
        return menuController?.menuResourceId ?: R.menu.menu_main
    }

    override fun prepareMenu(menu: Menu) {
        menuController?.prepareMenu(menu)
    }

    /**
     * A set MenuController decides for every item. Without one, only action_refresh is handled: it
     * calls presenter.onRefresh and returns true. Every other item returns false, so it is not
     * consumed here.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return if (menuController != null) menuController!!.onMenuItemSelected(menuItem)
        else if (menuItem.itemId == R.id.action_refresh) {
            presenter.onRefresh()
            true
        } else false
    }

    /**
     * Tablets show the module title, and phones show the material detail title string.
     */
    override fun getTitle(): String {
        return if (isTablet) getModuleTitle(this)
        else context.resources.getString(R.string.myteam_material_detail_title)
    }

    fun setMenuController(menuController: MenuController) {
        this.menuController = menuController
    }

    /**
     * The select_user view replaces the header and the list here. hidePlaceholder runs first, so
     * the placeholder is hidden as well.
     */
    fun showMaterialNotSelected() {
        hidePlaceholder()
        root?.findViewById<View>(R.id.select_user)?.visibility = View.VISIBLE
        root?.findViewById<View>(R.id.scrollable_header)?.visibility = View.GONE
        root?.findViewById<RecyclerView>(R.id.list)?.visibility = View.GONE
    }

    /**
     * This reverses the three visibility changes of showMaterialNotSelected and leaves the
     * placeholder as it is.
     */
    fun showMaterial() {
        root?.findViewById<View>(R.id.select_user)?.visibility = View.GONE
        root?.findViewById<View>(R.id.scrollable_header)?.visibility = View.VISIBLE
        root?.findViewById<RecyclerView>(R.id.list)?.visibility = View.VISIBLE
    }

    /**
     * The event date label and formattedDate are joined by one space, for example "label 12 May",
     * before going to showMaterialDate.
     */
    fun showEventDate(formattedDate: String) {
        showMaterialDate(
            String.format(
                "%s %s",
                root.resources.getString(R.string.myteam_event_date_text),
                formattedDate
            )
        )
    }
}
