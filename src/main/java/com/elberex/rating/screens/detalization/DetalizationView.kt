/*
 * Shows the rating detalization list and is driven entirely by DetalizationPresenter. The
 * presenter pushes header data, empty state, toasts and expand/collapse calls into it, while this
 * class forwards the sync menu item and reward-detail requests back. The adapter is built once in
 * createAdapter from the presenter, this view, the configured minimum section count, the time
 * handler and the tablet flag. The tablet flag also switches off swipe refresh and changes the
 * title source. Horizontal scroll events turn pull-to-refresh off and back on.
 */
package com.elberex.rating.screens.detalization

import android.view.MenuItem
import android.view.View
import com.elberex.core.getModuleTitle
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.dtos.MaterialsDto
import javax.inject.Inject

class DetalizationView @Inject private constructor(
        private val configurationManager: ConfigurationManager,
        private val timeHandler: TimeHandler,
        @IsTablet private val isTablet: Boolean
) : ElberexListView<DetalizationPresenter, DetalizationAdapter>(), HorizontalScrollListener.ScrollEventListener {
    private var emptyStateListener: OnEmptyStateListener? = null
    /**
     * The shadow predicate asks the adapter for each position's view type at draw time, so it
     * follows whatever data the adapter currently holds.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        // shadow is drawn for items of view type 1
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context!!) { _, position -> adapter!!.getItemViewType(position) == 1 })
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    fun showEmptyView() {
        emptyView?.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        emptyView?.visibility = View.GONE
    }

    /**
     * Refresh stays off while a horizontal scroll is in progress, so a sideways drag cannot start
     * a reload.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    /**
     * Paired with onStartScrolling. Refresh comes back only when the scroll finishes.
     */
    override fun onFinishScroll() {
        enableRefresh()
    }

    /**
     * Swipe refresh exists only on phones; on tablets a reload needs the sync menu item.
     */
    override fun isSwipeEnabled(): Boolean {
        return !isTablet
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_rating_detalization_empty
    }

    override fun createAdapter(): DetalizationAdapter {
        // The minimum section count is read from configuration once, when the adapter is created,
        // so later configuration changes do not reach the existing adapter.
        return DetalizationAdapter(presenter, this, configurationManager.configuration.getMinSectionCount(), timeHandler, isTablet)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    /**
     * The sync item is consumed here by returning true, and every other item falls through to the
     * base handling.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.sync) {
            presenter!!.onSyncClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun getTitle(): String? {
        // Tablets take the title from the module title, while phones use a fixed string resource.
        return if (isTablet) getModuleTitle(this) else context!!.getString(R.string.achievements_details_text)
    }

    fun setData(headerBean: HeaderBean, map: Map<Category, List<MaterialsDto>>) {
        adapter.setData(headerBean,map)
    }

    fun showToastNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun collapse(category: Category, position: Int) {
        adapter.collapse(category, position)
    }

    fun expand(category: Category, position: Int) {
        adapter.expand(category, position)
    }

    fun showRewardDetails(reward: Reward) {
        presenter!!.showRewardDetails(reward)
    }

    fun updateRewardItem() {
        // Always refreshes adapter position 0, whichever reward changed. The presenter calls this
        // after clearing a reward's isNew flag.
        getAdapter().notifyItemChanged(0)
    }

    /**
     * Internal so that the presenter in the same module can call it for unavailable materials.
     */
    internal fun showUnavailableToast() {
        Notifier.notify(root, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
    }

    /**
     * Tells the base list view the RecyclerView has a fixed size, so adapter changes do not
     * trigger its relayout.
     */
    override fun useFixedSize(): Boolean {
        return true
    }
}
