/*
 * Shows events in a paginated list driven by offsets, and passes user actions to a presenter that
 * also serves as the click and pagination listener. The presenter sends data in through
 * setEvents/updateEvents and the offset and total helpers. The view reports back empty or
 * non-empty states, debounced search text, filter choices and dialog answers. A floating scroller
 * view appears or hides as the list moves relative to futurePosition. The filter, search and
 * refresh menu items are toggled together with isExpanded, which prepareMenu also uses to restore
 * an expanded search with its saved query.
 */
package com.elberex.events.screens.events

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.background
import com.elberex.core.string
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.Notifier
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.LinearPaginationRecyclerView
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.events.adapter.EventsNewAdapter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * P must be a list presenter, an EventsClickListener and an OffsetPaginationListener at once,
 * because the same object is passed to the adapter, registered on the recycler as its offset
 * listener and called from the menu and dialog handlers.
 */
open class EventsAndroidView<P>  @Inject constructor(@IsTablet val isTablet: Boolean) :
        AndroidListView<P, EventsNewAdapter<P>>()
        where P : ListPresenter<*, *, *, *>, P : EventsClickListener, P : OffsetPaginationListener {

    /**
     * Built on the first addDecorator call and reused on later calls, so the adapter it wraps is
     * the one that existed at that time.
     */
    private var stickyDecorator: StickHeaderItemDecoration? = null

    /**
     * Saved in prepareMenu so hideMenu and showMenu can reach the items later. While it is null,
     * both calls do nothing.
     */
    private var menu: Menu? = null
    var filterItem: MenuItem? = null
    /**
     * True while the search action view is expanded. prepareMenu re-expands the search when it is
     * set, showMenu refuses to show items, and the scroll listener keeps the scroller hidden.
     */
    var isExpanded = false
    /**
     * Last debounced query sent to the presenter. It is written back into the search view when the
     * menu is prepared again while expanded.
     */
    var searchQuery = ""

    private var emptyTabletListener: OnEmptyListener? = null


    /**
     * Lazy, so it is built on first use with the activity available. createLayoutManager returns
     * this same instance, so the visible-position lookups below read the recycler's real layout.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(activity)
    }

    /**
     * Adapter position used as the scroll target. Any negative value keeps the scroller hidden
     * while scrolling, and any value of 0 or less makes scrollToFuture go to the top.
     */
    var futurePosition: Int = -1

    override fun getTitle() = context.string(R.string.events_section_title)

    /**
     * After the base binding, this shows the materials placeholder instead of the search one,
     * attaches the decorator and scroller logic, and registers the presenter so the pagination
     * recycler reports offset requests to it.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        useMaterialsEmptyView()
        addDecorator()
        list.addOnScrollListener(CustomScrollListener())

        recyclerView.setOnClickListener(EventsAndroidViewBindViewClosure)
        recyclerView.setOffsetListener(presenter)

    }

    fun showToastNetworkError(){
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Assumes screen_events holds a LinearPaginationRecyclerView. The pagination helpers below
     * depend on this cast, and any other recycler type throws ClassCastException here.
     */
    override fun getRecyclerView() = super.getRecyclerView() as LinearPaginationRecyclerView

    protected open fun addDecorator() {

        if (this.stickyDecorator == null) {
            val recycler: RecyclerView = recyclerView
            this.stickyDecorator = StickHeaderItemDecoration(recycler, adapter)

        }
        this.stickyDecorator?.let { recyclerView.addItemDecoration(it) }

        root.findViewById<View>(R.id.scroller).setOnClickListener {
            scrollToFuture()
        }

        // Shows the scroller only when the target lies outside the visible range. Example with
        // futurePosition 30: if items 10..20 are visible, last < 30, so the scroller shows
        // scroll_down. If 35..45 are visible, first > 30, so it shows scroll_up. If 25..35 are
        // visible, it is hidden.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isExpanded) {
                    val first = layoutManager.findFirstVisibleItemPosition()
                    val last = layoutManager.findLastVisibleItemPosition()
                    if (futurePosition >= 0 && (first > futurePosition || last < futurePosition)) {
                        root.findViewById<View>(R.id.scroller).visibility = View.VISIBLE
                        if (futurePosition >= 0 && first > futurePosition) {
                            root.findViewById<View>(R.id.scroller).background(R.drawable.scroll_up)
                        } else {
                            root.findViewById<View>(R.id.scroller).background(R.drawable.scroll_down)
                        }
                    } else {
                        root.findViewById<View>(R.id.scroller).visibility = View.GONE
                    }
                } else {
                    root.findViewById<View>(R.id.scroller).visibility = View.GONE
                }
            }
        })
    }


    fun scrollToFuture() {
        // Clamps the target to 0 or above, and an offset of 0 puts that item at the top edge. With
        // futurePosition -1, this scrolls to item 0.
        layoutManager.scrollToPositionWithOffset(if (futurePosition <= 0) 0 else futurePosition, 0)
        recyclerView.scrollY = 1
    }

    /**
     * positionOf returns a negative value when the id is not in the list, and in that case the
     * scroll position is left unchanged.
     */
    fun scrollToEvent(id: Int) {
        adapter.positionOf(id).let {
            if (it >= 0) {
                layoutManager.scrollToPositionWithOffset(it, 0)
            }
        }
    }
    private val smoothScroller: LinearSmoothScroller by lazy(EventsAndroidViewSmoothScrollerClosure2(this))
    override fun createLayoutManager() = layoutManager

    override fun getLayoutId() = R.layout.screen_events

    override fun getEmptyViewLayoutId() = R.layout.events_placeholder

    override fun createAdapter() = EventsNewAdapter(presenter)


    fun showConnectionError(){
        Notifier.notify(root, R.string.common_no_internet_error_text, Notifier.Length.LONG)

    }
    /**
     * Merges a page on the side given by direction, while setEvents below replaces the whole list.
     */
    fun updateEvents(events: List<PaginationData<Any>>, direction: DirectionLoading) {
        adapter.updateList(events, direction)
    }

    fun setEvents(events: List<PaginationData<Any>>) {
        adapter.setList(events)
    }


    /**
     * Passes the server's total count and page limit to the recycler. The recycler uses them
     * together with the offsets set by the two methods below.
     */
    fun updatePagination(pagination: PaginationOffsetDto) {
        recyclerView.updateTotalAndLimit(pagination.totalCount, pagination.limit)
    }

    fun updateOffsetByDirection(offset: Int, countElements: Int, direction: DirectionLoading) {
        recyclerView.updateOffsetDirection(offset, countElements, direction)
    }

    fun setOffset(offset: Int, countElements: Int) {
        recyclerView.setOffset(offset, countElements)
    }


    fun showElements() {
        root.findViewById<View>(R.id.scroller).visibility = View.VISIBLE
    }

    /**
     * Uses non-null lookups, unlike showMenu, so both item ids must exist in menu_events.
     */
    fun hideMenu() {

        menu?.let {
            it.findItem(R.id.events_filter).isVisible = false
            it.findItem(R.id.events_search).isVisible = false
        }

    }
    /**
     * Does nothing while search is expanded, so filter and search stay hidden until the search
     * collapses.
     */
    fun showMenu() {
        if (isExpanded.not()) {
            menu?.let {
                it.findItem(R.id.events_filter)?.isVisible = true
                it.findItem(R.id.events_search)?.isVisible = true
            }
        }
    }

    fun hideElements() {
        root.findViewById<View>(R.id.scroller).visibility = View.GONE
    }

    fun showScrollDown() {
        root.findViewById<View>(R.id.scroller).background(R.drawable.scroll_down)
    }

    fun showScrollUp() {
        root.findViewById<View>(R.id.scroller).background(R.drawable.scroll_up)
    }


    override fun getMenuResourceId() = R.menu.menu_events

    /**
     * Called on each menu creation. It stores the menu and filter item, then restores the expanded
     * search state and query if isExpanded was set before.
     */
    override fun prepareMenu(menu: Menu) {

        this.menu = menu
        filterItem = menu.findItem(R.id.events_filter)
        val refreshItem = menu.findItem(R.id.events_refresh)

        val item = menu.findItem(R.id.events_search)
        val searchView = item.actionView as CustomSearchView

        if (isExpanded) {
            filterItem?.isVisible = false
            refreshItem.isVisible = false
            item.expandActionView()
            searchView.setQuery(searchQuery, false)
        }

        searchView.apply { maxWidth = Int.MAX_VALUE }

        // skipInitialValue ignores the text already present when subscribing, including a query
        // restored above. debounce waits 200 ms after the last keystroke, and distinctUntilChanged
        // drops repeats. For example, typing "a" then "ab" within 200 ms emits only "ab".
        RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(200, TimeUnit.MILLISECONDS)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Only forwards queries while the screen is in the showed state. Text that
                    // changes at other times updates neither searchQuery nor the presenter.
                    if (screen.getState() == Screen.ScreenState.STATE_SHOWED) {
                        searchQuery = it.toString()
                        presenter.queryChanged(searchQuery)
                    }
                }

        // Keeps isExpanded in step with the action view and hides filter and refresh during
        // search. Returning true lets the expand or collapse go ahead.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {

            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                presenter.onExpanded()
                filterItem?.isVisible = false
                refreshItem.isVisible = false
                isExpanded = true
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                presenter.onCollapsed()
                filterItem?.isVisible = true
                refreshItem.isVisible = true
                isExpanded = false
                return true
            }

        })
        super.prepareMenu(menu)
    }

    /**
     * Refresh goes through onFilterApplied, the same call the filter dialog makes after a choice.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return if (menuItem.itemId == R.id.events_filter) {
            presenter.onFilterClick()
            true
        } else if (menuItem.itemId == R.id.events_refresh) {
            presenter.onFilterApplied()
            true
        } else {
            super.onMenuItemSelected(menuItem)
        }
    }

    /**
     * Indices 0 and 1 are the visiting-type options, necessary and unnecessary, as mapped in
     * showFilterDialog.
     */
    fun clearFilterByTypeVisiting(){
        presenter.onSelect(0, false)
        presenter.onSelect(1, false)

    }
    /**
     * Indices 2, 3 and 4 are the participation options: online, offline and zoom.
     */
    fun clearFilterByParticipation() {
        presenter.onSelect(2, false)
        presenter.onSelect(3, false)
        presenter.onSelect(4, false)

    }
    /**
     * Four labels resolved from resources on first access.
     */
    private val choices: Array<String?> by lazy {
        arrayOf(context.string(R.string.events_filter_compulsory_text),
                context.string(R.string.events_filter_optional_text),
                context.string(R.string.events_filter_online_text),
                context.string(R.string.events_filter_offline_text))
    }

    /**
     * The dialog returns one selected id per group. An "any" id sets every index in its group to
     * true, while a single choice clears the group first. For example, participation_offline sets
     * 2, 3 and 4 to false and then 3 to true. An unmatched id leaves its group unchanged.
     * onFilterApplied runs after every answer.
     */
    open fun showFilterDialog(selected: BooleanArray) {
        val dialog = EventsFilterDialog(context, false)
        dialog.show(selected) { first, second ->
            when (first) {
                R.id.visiting_any -> {
                    presenter.onSelect(0, true)
                    presenter.onSelect(1, true)
                }
                R.id.visiting_necessary -> {
                    clearFilterByTypeVisiting()
                    presenter.onSelect(0, true)
                }
                R.id.visiting_unnecessary -> {
                    clearFilterByTypeVisiting()
                    presenter.onSelect(1, true)
                }
            }
            when (second) {
                R.id.participation_any -> {
                    presenter.onSelect(2, true)
                    presenter.onSelect(3, true)
                    presenter.onSelect(4, true)
                }
                R.id.participation_online -> {
                    clearFilterByParticipation()
                    presenter.onSelect(2, true)
                }
                R.id.participation_offline -> {
                    clearFilterByParticipation()
                    presenter.onSelect(3, true)
                }
                R.id.participation_zoom -> {
                    clearFilterByParticipation()
                    presenter.onSelect(4, true)
                }
            }
            presenter.onFilterApplied()
        }
    }

    /**
     * Maps known event error codes to specific messages. Any other code shows the generic "event
     * not available" text.
     */
    fun parseError(code: Int) {
        val res = when (code) {
            ErrorCodes.EVENT_MAXIMUM_USERS -> R.string.events_participants_limit_exceeded_9000_error_text
            ErrorCodes.EVENT_USER_ALREADY_IN_EVENT -> R.string.events_user_already_in_event_9001_error_text
            ErrorCodes.EVENT_REGISTER_IS_ENDED -> R.string.events_registration_is_already_closed_9002_error_text
            ErrorCodes.EVENT_USER_NOT_IN_EVENT -> R.string.events_user_doesnot_participate_9003_error_text
            else -> R.string.events_event_is_not_available_error_text
        }
        Notifier.notify(this.root, res, Notifier.Length.LONG)
    }

    /**
     * Wraps the event in PaginationData with 2 as the first argument, then swaps it in at
     * position.
     */
    fun replace(position: Int, event: EventDto) {
        adapter.replace(position, PaginationData(2, event))
    }

    /**
     * Runs the base empty handling first, then notifies the presenter. onNotEmpty below follows
     * the same order.
     */
    override fun onEmpty() {
        super.onEmpty()
        presenter.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        presenter.onNotEmpty()
    }

    /**
     * Only the idle state changes anything: it sets scrollY to 1, as scrollToFuture also does. The
     * dragging and settling states only print.
     */
    inner class CustomScrollListener : RecyclerView.OnScrollListener() {


        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_DRAGGING -> println("scroll_dragging")

                RecyclerView.SCROLL_STATE_SETTLING -> println("scroll_settling")

                RecyclerView.SCROLL_STATE_IDLE -> recyclerView.scrollY = 1
            }
        }
    }

    /**
     * Updates the entry matching the given item, while refreshItemById only signals a change for
     * the item with that id.
     */
    fun refreshItem(event: PaginationData<out EventDto>) {
        adapter.update(event)
    }
    fun refreshItemById(id: Int){
        adapter.notifyItemChangedById(id)
    }

    /**
     * The two placeholders are mutually exclusive: each method shows one and hides the other.
     * bindView starts with the materials one.
     */
    fun useSearchEmptyView() {
        root.findViewById<RelativeLayout>(R.id.search_empty).visibility = View.VISIBLE
        root.findViewById<RelativeLayout>(R.id.materials_empty).visibility = View.GONE
    }

    fun useMaterialsEmptyView() {
        root.findViewById<RelativeLayout>(R.id.materials_empty).visibility = View.VISIBLE
        root.findViewById<RelativeLayout>(R.id.search_empty).visibility = View.GONE
    }

    /**
     * The positive button's listener is built with this view, the position and isEventViewClicked.
     * The negative button gets its own listener.
     */
    fun showAddToCalendarDialog(position: Int, eventName: String?, isEventViewClicked: Boolean) {
        val dialog: AlertDialog = MaterialAlertDialogBuilder(root.context).create()
        dialog.setTitle(root.context.string(R.string.events_add_event_to_calendar_popup_title_text))
        dialog.setMessage(eventName)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, root.context.string(R.string.events_add_to_calendar_button),
                EventsAndroidViewShowAddToCalendarDialogClosure(this, position, isEventViewClicked))
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, root.context.string(R.string.common_close_button),
                EventsAndroidViewShowAddToCalendarDialogClosure2)
        dialog.show()
    }

    fun showSuccessSignUp(eventName: String?) {
        val dialog: AlertDialog = MaterialAlertDialogBuilder(root.context).create()
        dialog.setTitle(root.context.string(R.string.events_signup_calendar_popup_title_text))
        dialog.setMessage(eventName)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, root.context.string(R.string.events_add_to_calendar_button),
                EventsAndroidViewShowSuccessSignUpClosure(this))
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, root.context.string(R.string.common_skip_button),
                EventsAndroidViewShowSuccessSignUpClosure2)
        dialog.show()
    }

    /**
     * Confirming passes the same position and event to presenter.participateFromDialog. The dialog
     * message is the event's name.
     */
    fun showSignUpDialog(position: Int, event: EventDto) {
        val dialog: AlertDialog = MaterialAlertDialogBuilder(root.context).create()
        dialog.setTitle(root.context.string(R.string.events_sign_up_to_participate_popup_title_text))
        dialog.setMessage(event.name)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, root.context.string(R.string.events_sign_up_button_text)) { _, _ ->
            presenter.participateFromDialog(position, event)
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, root.context.string(R.string.common_skip_button),
                EventsAndroidViewShowSignUpDialogClosure2)
        dialog.show()
    }

    fun showSuccessFullyAdded() {
        Notifier.notify(root, R.string.events_added_to_calendar_toast_text, Notifier.Length.LONG)
    }

    /**
     * Inflates the badge layout and renders it to an image for the filter icon. setFilterDefault
     * restores ic_filter. Both do nothing before prepareMenu sets filterItem.
     */
    fun setFilterActivated() {
        filterItem?.run {
            val view = View.inflate(context, R.layout.item_filter_badge, null)
            icon = ViewUtils.convertLayoutToImage(context, view)
        }
    }

    fun setFilterDefault() {
        filterItem?.run {
            setIcon(R.drawable.ic_filter)
        }
    }

    fun updateLoading(){
        adapter.updateLoading()
    }

    /**
     * Both messages are snackbars anchored to the root view.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }
    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }
}
