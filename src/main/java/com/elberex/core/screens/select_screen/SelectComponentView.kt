/*
 * Shows a full-screen list from which the user picks one entry. The list is paged and searchable,
 * items are built from components, and the screen slides up over the previous one. The presenter
 * drives the view: it pushes items with setItems, addItems and setSelected, enables or disables
 * the submit button, and picks which placeholder to show. The view reports back row and parent
 * clicks, search text, and the opening and closing of search. Both reset() and the binding of the
 * last row ask the shared ScrollDownPagination for another page. Each show…Layout method calls
 * hidePlaceholders first, so the newly shown placeholder replaces whichever ones those methods had
 * shown before.
 */
package com.elberex.core.screens.select_screen

import android.animation.Animator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.view.isVisible

import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.container_manager.animators.SlideUpScreenAnimator
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EntityComponentAdapter
import com.elberex.core.data.components.componentAdapter
import com.elberex.core.dialogs.BottomSheetDialogBuilder
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.OnQueryTextDebounceListener
import com.elberex.screens.android.screen.list.AndroidListView

/**
 * A list screen that is also its own search listener, its own menu expand/collapse listener and
 * its own screen animator.
 */
class SelectComponentView : AndroidListView<SelectComponentPresenter, ComponentAdapter>(),
    SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener, ScreenAnimator {

    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    private val button: View by bind(R.id.submit)
    private val searchStartLayout: View by bind(R.id.search_start)
    private val searchEmptyLayout: View by bind(R.id.search_empty)
    private val listEmptyLayout: View by bind(R.id.list_empty)
    private val listNetworkErrorLayout: View by bind(R.id.network_error)
    private val listPreloadLayout: View by bind(R.id.preload)
    private val content: View by bind(R.id.content)
    /**
     * Enter and exit animations move only the content view, not the root view the container passes
     * in.
     */
    private val animation = SlideUpScreenAnimator()
    private var searchItem: MenuItem? = null

    /**
     * Built on first use rather than at construction, so the presenter is cast only when paging is
     * first needed, which is reset() from bindView.
     */
    private val scrollDownPagination by lazy { ScrollDownPagination(presenter as OnRequestPageListener) }

    override fun getLayoutId(): Int = R.layout.screen_drop_down_component_frame

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_placeholder_empty

    override fun getMenuResourceId(): Int = R.menu.menu_search

    override fun isSwipeEnabled(): Boolean = true

    override fun isTransparent(): Boolean = true

    override fun bindView(view: View) {
        super.bindView(view)
        // The search hint string is formatted with the value 2.
        view.findViewById<TextView>(R.id.search_start_text)
            .text = context.string(R.string.common_search_s_symbols_hint_text, 2)
        button.setOnClickListener { presenter.onSubmitClick() }
        // The menu is inflated before prepareMenu so that the search item exists when the
        // listeners are attached to it.
        toolbar.inflateMenu(menuResourceId)
        prepareMenu(toolbar.menu)
        toolbar.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Clears paging state and requests the first page as soon as the view is bound.
        reset()
        // The tablet container exists only in some layouts, hence the safe call; a tap on it
        // closes the screen like the close icon does.
        view.findViewById<View>(R.id.tablet_container)?.setOnClickListener { presenter.back() }
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    override fun createAdapter(): EntityComponentAdapter {
        return componentAdapter {
            // Stable ids come from IdComponent, and an item without one gets 0, so all such items
            // share the same id.
            stableIds { (it.data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0L }
            holder {
                layout(R.layout.item_select_radiobutton) {
                    itemView.setOnClickListener { onChildItemClick(actualData) }
                }
                bind {
                    // Request the next page once the last item is bound
                    if (absoluteAdapterPosition == adapter.itemCount - 1) {
                        scrollDownPagination.onScrollIsDown()
                    }
                    itemView.findViewById<View>(R.id.parent_icon).isVisible =
                        actualData.data[CategoryTitleComponent::class.java] is CategoryTitleComponent

                    itemView.findViewById<TextView>(R.id.description).apply {
                        // With no DescriptionComponent the text becomes empty, and the next line
                        // hides the view.
                        text = actualData.data[DescriptionComponent::class.java]?.let {
                            (it as? DescriptionComponent)?.description
                        }
                        isVisible = text.isNotEmpty()
                    }

                    itemView.findViewById<RadioButton>(R.id.title).apply {
                        // Puts the parent title straight before the item title with no separator;
                        // for example, parent "Cars" and title "BMW" display as "CarsBMW". With no
                        // TitleComponent the text is null.
                        text = actualData.data[TitleComponent::class.java]
                            ?.let { (it as? TitleComponent)?.title }
                            ?.let { title ->
                                val parentTitle = actualData.data[CategoryTitleComponent::class.java]?.let {
                                    (it as? CategoryTitleComponent)?.title
                                } ?: ""
                                parentTitle + title
                            }
                        // The radio state follows whether the item carries an IsSelectedComponent,
                        // not any click on the button itself.
                        isChecked = actualData.data[IsSelectedComponent::class.java] is IsSelectedComponent
                    }
                }
            }
        }
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        toolbar.title = title
        menu?.findItem(R.id.search)?.let { item ->
            searchItem = item
            (item.actionView as? CustomSearchView)?.setOnQueryTextListener(OnQueryTextDebounceListener(this))
            item.setOnActionExpandListener(this)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        presenter.onSearchChange(newText)
        return true
    }

    /**
     * Returns false, so submitting a query leaves the default SearchView handling in place and
     * adds nothing here.
     */
    override fun onQueryTextSubmit(query: String?): Boolean = false

    /**
     * An empty list hides the submit button and lets the presenter decide which empty placeholder
     * fits the current state.
     */
    override fun onEmpty() {
        super.onEmpty()
        button.isVisible = false
        presenter.updateEmptyPlaceholder()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        button.isVisible = true
        // Once rows exist the preload placeholder fades out rather than disappearing at once.
        fadeOut(listPreloadLayout)
    }

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        animation.animateEnter(content, listener)
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animation.animateOut(content, listener)
    }

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun addItems(items: List<ComponentData>) = adapter.addItems(items)

    fun setSelected(item: ComponentData?) = adapter.setSelected(item)

    fun reset() {
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun showSelectParentDialog(items: List<ComponentData>) {
        // Adds one button for each parent that has a title.
        BottomSheetDialogBuilder().apply {
            items.forEach { parent ->
                (parent.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
                    button(it)
                }
            }
        }.show(root) { position, _ ->
            onParentItemClick(items[position])
        }
    }

    fun setButtonEnabled() {
        button.isEnabled = true
    }

    fun setButtonDisabled() {
        button.isEnabled = false
    }

    private fun onChildItemClick(item: ComponentData) {
        // The type string tells the presenter where the click came from: "header" or "item" for
        // rows, and "parent" for the dialog.
        val type = if (item.contains(IsHeaderComponent)) "header" else "item"
        presenter.onComponentClick(item, type)
    }

    private fun onParentItemClick(item: ComponentData) {
        presenter.onComponentClick(item, "parent")
    }

    override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.search) {
            // Opening search shows the search placeholder and turns off pull-to-refresh while a
            // query is active.
            searchEmptyLayout.isVisible = true
            presenter.onSearchOpen()
            refreshLayout?.isEnabled = false
        }
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.search) {
            searchEmptyLayout.isVisible = false
            // Closing search restores pull-to-refresh to isSwipeEnabled, which is always true
            // here.
            refreshLayout?.isEnabled = isSwipeEnabled
            presenter.onSearchClose()
        }
        return true
    }

    fun showNetworkError() {
        // Stops any refresh spinner before the connection error snackbar is shown.
        refreshLayout?.isRefreshing = false
        root.snackBar(context.string(R.string.common_internet_connect_error_alert_text))
    }

    fun showSearchStartLayout() {
        hidePlaceholders()
        searchStartLayout.isVisible = true
    }

    fun showSearchEmptyLayout() {
        hidePlaceholders()
        searchEmptyLayout.isVisible = true
    }

    fun showListEmptyLayout() {
        hidePlaceholders()
        listEmptyLayout.isVisible = true
    }

    fun showPreloadLayout() {
        hidePlaceholders()
        listPreloadLayout.isVisible = true
    }

    fun showNetworkErrorLayout() {
        hidePlaceholders()
        listNetworkErrorLayout.isVisible = true
    }

    /**
     * Used before showing any single placeholder; the preload placeholder fades out while the
     * others are hidden at once.
     */
    fun hidePlaceholders() {
        searchStartLayout.isVisible = false
        searchEmptyLayout.isVisible = false
        listNetworkErrorLayout.isVisible = false
        listEmptyLayout.isVisible = false
        fadeOut(listPreloadLayout)
    }
}
