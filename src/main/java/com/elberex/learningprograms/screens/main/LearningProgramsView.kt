/*
 * Shows the learning-programs list screen. It switches the RecyclerView between a row adapter for
 * the full list and a merged tags-plus-search adapter while the search action view is expanded.
 * prepareMenu wires the search field: debounced query text goes to presenter.onQueryChanged, and
 * the expand/collapse listeners toggle isExpanded, hide or show the filter item, notify the
 * presenter and swap adapters. The presenter pushes data back through setRows, setSearchResults,
 * setTagsInSearch and the empty-view setters. isExpanded is shared by menu handling, setRows and
 * showMenuItems, and prepareMenu must run before defocuseSearchField because searchView is only
 * assigned there.
 */
package com.elberex.learningprograms.screens.main

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.MergeAdapter

import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.core.view.adapters.tags.TagGroupAdapter
import com.elberex.core.view.adapters.tags.withTagMore
import com.elberex.learning_programs.R
import com.elberex.learningprograms.screens.search.SearchAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * isTablet is only forwarded to RowAdapter; the scroll-listener interface lets horizontal
 * scrolling inside rows suspend pull-to-refresh.
 */
class LearningProgramsView @Inject constructor(
    @IsTablet
    private val isTablet: Boolean,
    private val logoController: LogoController
) : AndroidListView<LearningProgramsLoadPresenter, RowAdapter<LearningProgramsLoadPresenter>>(), HorizontalScrollListener.ScrollEventListener {


    /**
     * Kept so showMenuItems and hideMenuItems can reach every item; stays null until prepareMenu
     * runs.
     */
    private var menu: Menu? = null
    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null

    /**
     * Built on first access, which happens in bindView, so presenter must already be set by then;
     * the cast throws ClassCastException if the presenter does not implement
     * OnComponentClickListener.
     */
    private val searchAdapter by lazy {
        SearchAdapter(presenter as OnComponentClickListener)
    }

    private val tagsAdapter: TagGroupAdapter by lazy {
        TagGroupAdapter(withTagMore(presenter.router), presenter as OnComponentClickListener)
    }

    /**
     * Tags come first, then search results; ISOLATED_STABLE_IDS lets each child adapter keep its
     * own ids without clashing with the other's.
     */
    private val mergeAdapter: MergeAdapter by lazy {
        createMergeAdapter()
    }

    /**
     * Assigned only in prepareMenu; calling defocuseSearchField earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchView: CustomSearchView

    override fun bindView(view: View) {
        super.bindView(view)
        // Watches searchAdapter with minCount so that changes to the search results drive this
        // view's empty and non-empty state.
        searchAdapter.registerAdapterDataObserver(EmptyDataObserver(searchAdapter, this, minCount))
    }

    override fun getTitle(): String = getModuleTitle(this)

    override fun showed() {
        super.showed()
        logoController.showCompanyLogo()
    }

    override fun getMenuResourceId(): Int = R.menu.menu_lp

    /**
     * Collapsing fires onMenuItemActionCollapse below, which restores the row adapter and the
     * filter item.
     */
    fun collapseSearchView() {
        searchItem?.let {
            if (it.isActionViewExpanded) {
                it.collapseActionView()
            }
        }
    }

    /**
     * Nullable because the layout may lack the skeleton view; showPlaceholder and hidePlaceholder
     * then do nothing.
     */
    private val placeholder: View? by lazy {
        root.findViewById<View>(R.id.skeleton_placeholder)
    }

    fun hidePlaceholder() {
        placeholder?.visibility = View.GONE
    }

    fun showPlaceholder() {
        placeholder?.visibility = View.VISIBLE
    }

    fun defocuseSearchField() {
        searchView.clearFocus()
    }

    override fun getLayoutId(): Int = R.layout.screen_main_list

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // Restores search state from the presenter, so a menu rebuilt by invalidateOptionsMenu
        // reopens search if it was open.
        isExpanded = presenter.isExpanded
        this.menu = menu

        menu.findItem(R.id.lp_filter).let { filterItem = it }

        val item = menu.findItem(R.id.lp_action_search)
        item?.let {
            presenter.setUpMenuFilter()
        }

        searchView = item?.actionView as CustomSearchView
        searchView.maxWidth = Integer.MAX_VALUE
        // skipInitialValue ignores the text emitted on subscription, debounce waits for a 200 ms
        // pause, and distinctUntilChanged drops a repeat, so typing "ab", deleting "b" and
        // retyping it within a pause sends "ab" once. debounce emits on RxJava's computation
        // scheduler, hence the hop back to the main thread.
        RxSearchView.queryTextChanges(searchView)
            .skipInitialValue()
            .debounce(200, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<CharSequence> {
                override fun accept(value: CharSequence) {
                    presenter.onQueryChanged(value.toString())
                }
            })

        searchView.queryHint = activity.string(R.string.info_certs_courses_section_name_text)

        // Re-expands search and puts back the previous query; false means the query is not
        // submitted.
        if (isExpanded) {
            item?.expandActionView()
            searchView.setQuery(presenter.searchQuery, false)
        }

        // The close button only clears the text, so search stays expanded instead of taking the
        // default close behavior.
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).setOnClickListener { searchView.setQuery("", false) }

        if (isExpanded) {
            filterItem?.isVisible = false
        }

        item?.let {
            it.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    presenter.onCollapse()
                    filterItem?.isVisible = true

                    // Collapsing returns to the full program list; returning true allows the
                    // collapse.
                    isExpanded = false
                    list.adapter = adapter
                    return true
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // The filter stays hidden while searching, and the list shows tags plus search
                    // results.
                    isExpanded = true
                    filterItem?.isVisible = false

                    presenter.onExpand()
                    list.adapter = mergeAdapter

                    return true
                }
            })
        }

        searchItem = item
    }

    fun setProgramListAdapter() {
        list.adapter = adapter
    }

    fun setSearchAdapter() {
        list.adapter = mergeAdapter
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.lp_filter) {
            presenter.onFilterClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_search_empty_nothing_here
    }

    override fun isSwipeEnabled(): Boolean {
        return true
    }

    override fun createAdapter(): RowAdapter<LearningProgramsLoadPresenter> {
        return RowAdapter(presenter, isTablet, this)
    }

    override fun useFixedSize(): Boolean {
        return true
    }

    /**
     * Rebuilds the menu only when rows arrive on an empty list outside search: 0 rows then 12
     * triggers invalidateOptionsMenu, while 12 then 15 does not.
     */
    fun setRows(rows: List<ComponentData>) {
        val initialCount = adapter.itemCount
        adapter.setData(rows)

        if (initialCount == 0 && !isExpanded) {
            invalidateOptionsMenu()
        }
    }

    fun setSearchResults(data: Map<ComponentData, List<ComponentData>>) {
        searchAdapter.setData(data)
    }

    fun setTagsInSearch(items: List<ComponentData>) {
        tagsAdapter.setItems(items)
    }

    fun createMergeAdapter() = MergeAdapter(
        MergeAdapter.Config.Builder().setStableIdMode(MergeAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS).build(),
        tagsAdapter,
        searchAdapter
    )

    fun showNoProgramsToast() {
        Toast.makeText(
            context,
            context.getString(R.string.learn_no_training),
            Toast.LENGTH_SHORT
        ).show()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The progress indicator shows only while no rows exist yet, so reloading a filled list keeps
     * its content on screen.
     */
    override fun fadeInProgress() {
        if (adapter.itemCount == 0) {
            super.fadeInProgress()
        }
    }

    /**
     * Pull-to-refresh is turned off while a horizontal scroll runs and turned back on when it
     * ends.
     */
    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Posting delays the rebind until the root has handled the new configuration.
        root.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * onEmpty hides the list first; the search variant of the empty layout then replaces the
     * generic one.
     */
    fun enableSearchEmptyView() {
        val emptyView = emptyView
        if (emptyView != null) {
            onEmpty()
            emptyView.findViewById<View>(R.id.empty)?.visibility = View.GONE
            emptyView.findViewById<View>(R.id.empty_search)?.visibility = View.VISIBLE
        }
    }

    fun setNoSearchResultsEmptyView() {
        val emptyView = emptyView
        if (emptyView != null) {
            // The disabled icon state marks "no results" as opposed to the enabled icon of the
            // start-search prompt below.
            emptyView.findViewById<ImageView>(R.id.search_placeholder_icon).isEnabled = false
            emptyView.findViewById<TextView>(R.id.search_placeholder_title).text = context.getString(R.string.common_search_no_results_error_title_text)
            emptyView.findViewById<TextView>(R.id.search_placeholder_hint).text = context.getString(R.string.common_search_no_results_error_stub_hint_text)
        }
    }

    fun setStartSearchEmptyView() {
        val emptyView = emptyView
        if (emptyView != null) {
            emptyView.findViewById<ImageView>(R.id.search_placeholder_icon).isEnabled = true
            emptyView.findViewById<TextView>(R.id.search_placeholder_title).text = context.getString(R.string.common_search_learn_stub_title_text)
            emptyView.findViewById<TextView>(R.id.search_placeholder_hint).text = context.getString(R.string.common_search_learn_stub_hint_text)
        }
    }

    fun enableCoursesEmptyView() {
        val emptyView = emptyView
        if (emptyView != null) {
            emptyView.findViewById<View>(R.id.empty)?.visibility = View.VISIBLE
            emptyView.findViewById<View>(R.id.empty_search)?.visibility = View.GONE
        }
    }

    /**
     * Forwards indexes 0 to 6 one by one, so the dialog's result array needs at least seven
     * entries; onFilterApplied runs once, after every selection is set.
     */
    fun showFilterDialog(selected: BooleanArray) {
        ProgramsFilterDialog(context).show(selected) {
            presenter.onSelect(0, it[0])
            presenter.onSelect(1, it[1])
            presenter.onSelect(2, it[2])
            presenter.onSelect(3, it[3])
            presenter.onSelect(4, it[4])
            presenter.onSelect(5, it[5])
            presenter.onSelect(6, it[6])

            presenter.onFilterApplied()
        }
    }

    fun setFilterActivated() {
        // Renders the badge layout to an image because a menu icon needs a drawable, not a view.
        filterItem?.icon = ViewUtils.convertLayoutToImage(context, View.inflate(context, R.layout.item_filter_badge, null))
    }

    fun setFilterDefault() {
        filterItem?.setIcon(R.drawable.ic_filter)
    }

    fun showFavoriteAddedMessage() {
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteRemovedSnackBar(root).show()
    }

    /**
     * True while the search action view is expanded; set by the expand/collapse listener and
     * restored in prepareMenu.
     */
    private var isExpanded = false

    fun showMenuItems() {
        // Items are not re-shown during search, so the hidden filter item stays hidden;
        // hideMenuItems below has no such guard.
        if (!isExpanded) {
            menu?.let {
                for (i in 0 until it.size()) {
                    val item = it.getItem(i)
                    item.isVisible = true
                }
            }
        }
    }

    fun hideMenuItems() {
        menu?.let {
            for (i in 0 until it.size()) {
                val item = it.getItem(i)
                item.isVisible = false
            }
        }
    }
}
