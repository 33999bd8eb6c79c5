/*
 * Android view for an employee filter screen: it wires the clear, reset, select-all and apply
 * buttons and the toolbar menu to presenter callbacks, and exposes show, hide, enable and text
 * methods that the presenter calls to drive the UI. Search text travels from the toolbar's search
 * action view through an Rx stream into presenter.onSearchInput. List content goes through the
 * adapter. setItems also restarts the shared scroll pagination, while addItems only appends.
 * Widget lookups are lazy and read root, so none may be touched before the layout is inflated. The
 * search subscription lives until destroy.
 */
package com.elberex.myteam.screens.employees_filter

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees_filter.adapter.EmployeesFilterAdapter
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class EmployeesFilterView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : ElberexListView<EmployeesFilterPresenter, EmployeesFilterAdapter>() {

    /**
     * The same instance is handed to the adapter in createAdapter, and setItems resets it.
     */
    private val scrollDownPagination by lazy { ScrollDownPagination(presenter) }
    /**
     * Each lookup runs once on first access and then keeps the found view, so it must not be read
     * before root holds the inflated layout.
     */
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar) }
    private val clear by lazy { root.findViewById<TextView>(R.id.clear) }
    private val selectResetContainer by lazy { root.findViewById<FrameLayout>(R.id.select_reset_container) }
    private val selectAll by lazy { root.findViewById<TextView>(R.id.select_all) }
    private val reset by lazy { root.findViewById<TextView>(R.id.reset) }
    private val applyButton by lazy { root.findViewById<ElberexButtonView>(R.id.apply_button) }
    private val listRecyclerView by lazy { root.findViewById<RecyclerView>(R.id.list) }
    private val stubNoSearchResults by lazy { root.findViewById<FrameLayout>(R.id.stub_no_search_results) }
    private val enterTreeSymbolStub by lazy { root.findViewById<FrameLayout>(R.id.enter_tree_symbol_stub) }
    private val enterTreeSymbolStubText by lazy { root.findViewById<TextView>(R.id.enter_tree_symbol_stub_text) }

    // Кнопка поиска
    private var searchDisposable: Disposable? = null
    /**
     * These stay null until prepareSearchView finds a CustomSearchView action view. Every method
     * that uses them is null-safe and does nothing before that point.
     */
    private var searchView: SearchView? = null
    private var searchItem: MenuItem? = null

    /**
     * Left empty because the title, menu and navigation are set on the layout's own toolbar in
     * setTitle and bindView.
     */
    override fun setActionBar(actionBar: ActionBar?) {}

    override fun createAdapter(): EmployeesFilterAdapter =
        EmployeesFilterAdapter(scrollDownPagination, presenter)

    override fun getMenuResourceId(): Int = R.menu.menu_employees_filter

    /**
     * On tablets the screen is transparent. bindView pairs this with a root click listener that
     * goes back.
     */
    override fun isTransparent(): Boolean = isTablet

    override fun isSwipeEnabled(): Boolean = true

    override fun getLayoutId(): Int = R.layout.screen_employee_filters_frame

    override fun setTitle(title: String?) {
        toolbar.setTitle(title)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        enterTreeSymbolStubText.text = context?.string(R.string.common_search_s_symbols_hint_text, 2)

        // Настройка декораторов для рекалера
        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, position -> getAdapter().isGroup(position) })

        // Each of these three actions first lets the presenter change selection state, then
        // notifyDataSetChanged rebinds every visible row, because the adapter is not told which
        // rows changed.
        clear.setOnClickListener {
            presenter.onClearClick()
            adapter.notifyDataSetChanged()
        }
        reset.setOnClickListener {
            presenter.onResetClick()
            adapter.notifyDataSetChanged()
        }
        selectAll.setOnClickListener {
            presenter.onSelectAll()
            adapter.notifyDataSetChanged()
        }
        applyButton.setOnClickListener {
            presenter.onApplyClick()
        }

        // The menu must be inflated before prepareSearchView, which looks up the action_search
        // item in it.
        toolbar.inflateMenu(menuResourceId)
        val menu = toolbar.menu
        prepareSearchView(menu)

        toolbar.setOnMenuItemClickListener {
            onMenuItemSelected(it)
        }

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

        // На планшете нажатие вне панели закрывает экран
        if (isTablet) {
            // Only clicks that no clickable child consumes reach this listener on the root view.
            view.setOnClickListener {
                presenter.back()
            }
        }
    }

    fun hideClearText() {
        clear.gone()
    }

    fun showClearText() {
        clear.visible()
    }

    fun showSelectResetContainer() {
        selectResetContainer.visible()
    }

    fun hideSelectResetContainer() {
        selectResetContainer.gone()
    }

    fun showStubResult() {
        stubNoSearchResults.visible()
    }

    fun hideStubResult() {
        stubNoSearchResults.gone()
    }

    fun showEnterTreeSymbolStub() {
        enterTreeSymbolStub.visible()
    }

    fun hideEnterTreeSymbolStub() {
        // The check skips a gone() call when the stub is already hidden.
        if (enterTreeSymbolStub.visibility != View.GONE)
            enterTreeSymbolStub.gone()
    }

    fun setClearText() {
        clear.text = context.string(R.string.common_reset_button)
    }

    fun setClearAllText() {
        clear.text = context.string(R.string.common_reset_all_button)
    }

    /**
     * The item is expanded first so the search field is shown. With submit set to false no submit
     * fires, but the text change still goes through the debounced stream to onSearchInput.
     */
    fun setSearch(search: String) {
        expandSearch()
        searchView?.setQuery(search, false)
    }

    /**
     * Only the top padding changes, to 8 dp converted by context.dp. Left, right and bottom
     * padding are kept. removeTopPadding sets the top back to 0.
     */
    fun addTopPadding() {
        listRecyclerView.setPadding(
            listRecyclerView.paddingLeft,
            context.dp(8),
            listRecyclerView.paddingRight,
            listRecyclerView.paddingBottom
        )
    }

    fun removeTopPadding() {
        listRecyclerView.setPadding(
            listRecyclerView.paddingLeft,
            0,
            listRecyclerView.paddingRight,
            listRecyclerView.paddingBottom
        )
    }

    fun setUserCountButtonEnabled() {
        applyButton.isEnabled = true
    }

    fun setUserCountButtonDisabled() {
        applyButton.isEnabled = false
    }

    /**
     * isSelected drives the selected look, and isClickable gates taps. setOnClickListener in
     * bindView turns clickability on, so calling this disable pair before bindView would be
     * undone.
     */
    fun setClearEnabled() {
        clear.apply {
            isSelected = true
            isClickable = true
        }
    }

    fun setClearDisabled() {
        clear.apply {
            isSelected = false
            isClickable = false
        }
    }

    fun setResetEnabled() {
        reset.apply {
            isSelected = true
            isClickable = true
        }
    }

    fun setResetDisabled() {
        reset.apply {
            isSelected = false
            isClickable = false
        }
    }

    fun setSelectAllEnabled() {
        selectAll.apply {
            isSelected = true
            isClickable = true
        }
    }

    fun setSelectAllDisabled() {
        selectAll.apply {
            isSelected = false
            isClickable = false
        }
    }

    fun setHomeBackIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    }

    fun setHomeCloseIcon() {
        toolbar.setNavigationIcon(R.drawable.ic_close)
    }

    /**
     * Pagination is reset and signalled before the new list replaces the old one, so paging state
     * starts over for the fresh content.
     */
    fun setItems(items: List<ComponentData>) {
        scrollDownPagination.apply {
            reset()
            onScrollIsDown()
        }
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun showUserCountButton() {
        applyButton.visibility = View.VISIBLE
    }

    fun hideUserCountButton() {
        applyButton.visibility = View.GONE
    }

    /**
     * The text is cleared so the spinner shows on a blank button. setUserCountButtonValue hides
     * the spinner again.
     */
    fun showUserCountButtonProgress() {
        root.findViewById<ProgressBar>(R.id.spinner).visibility = View.VISIBLE
        applyButton.text = ""
    }

    /**
     * The count serves both to pick the plural form and as the format argument. For example, 5
     * selects the form for 5 and inserts 5 into it.
     */
    fun setUserCountButtonValue(count: Int) {
        root.findViewById<ProgressBar>(R.id.spinner).visibility = View.GONE
        applyButton.text = context.quantityString(
            R.plurals.myteam_show_d_users_button_text,
            count,
            count
        )
    }

    /**
     * Disposing the subscription stops pending debounced queries from reaching the presenter after
     * the screen is destroyed.
     */
    override fun destroy() {
        super.destroy()
        searchDisposable?.takeUnless { it.isDisposed }?.dispose()
    }

    /**
     * A null query leaves the current text untouched. Unlike setSearch, this does not expand the
     * search item.
     */
    fun setQuery(query: String?) {
        query?.let {
            searchView?.setQuery(query, false)
        }
    }

    fun setTitleFilter() {
        setTitle(context.string(R.string.common_filters_title_text))
    }

    private fun prepareSearchView(menu: Menu) {
        val item = menu.findItem(R.id.action_search)
        (item.actionView as? CustomSearchView)?.let { searchView ->
            searchView.maxWidth = Int.MAX_VALUE
            // skipInitialValue drops the emission of the current text on subscribe. debounce waits
            // for 200 ms without changes, so typing "ab" quickly yields a single "ab".
            // distinctUntilChanged drops repeats. debounce emits on a background scheduler, so
            // observeOn brings the result back to the main thread for the presenter.
            searchDisposable = RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(SEARCH_DEBOUNCE, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.onSearchInput(it.toString())
                }
            this.searchView = searchView
            searchItem = item
            // Returning true allows each expand and collapse to proceed. The presenter is only
            // notified.
            item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                    presenter.onSearchExpand()
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                    presenter.onSearchCollapse()
                    return true
                }
            })
            // This is called only after the search view and item are stored, so the presenter can
            // already expand the search or set a query from here. It is never called if the action
            // view is not a CustomSearchView.
            presenter.onMenuPrepared()
        }
    }

    fun expandSearch() {
        searchItem?.expandActionView()
    }

    fun collapseSearch() {
        searchItem?.collapseActionView()
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_no_network,
            Notifier.Length.LONG
        )
    }

    fun showSearchButton() {
        searchItem?.let { it.setVisible(true) }
    }

    fun hideSearchButton() {
        searchItem?.let { it.setVisible(false) }
    }

    /**
     * Unlike collapseSearch, this also hides the keyboard.
     */
    fun closeSearch() {
        searchItem?.collapseActionView()
        hideKeyboard()
    }

    private companion object {
        /**
         * Milliseconds of quiet input before a search query is passed on.
         */
        const val SEARCH_DEBOUNCE: Long = 200

    }
}
