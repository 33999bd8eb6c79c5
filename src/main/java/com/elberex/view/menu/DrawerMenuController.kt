/*
 * Wires the navigation drawer's menu list, user header and sync widget to the app's module, sync
 * and analytics services. The constructor looks up its views in the drawer, attaches the adapter
 * and listeners, fills the header from the stored user, and launches an initial coroutine on the
 * main dispatcher. Clicks on the header or menu rows resolve a module id and either open a link or
 * swap the active module through `moduleManager`. Sync callbacks toggle a marker on `syncItem`
 * that drives the sync widget's visibility. App events refresh "new" counts, the header or the
 * whole list.
 */
package com.elberex.view.menu

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatisticComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.gone
import com.elberex.core.navigation.menu.IsNewMenuProvider
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.drawermenu.DrawerMenuAdapter
import com.elberex.core.visible
import com.elberex.modules.ModuleManager
import com.elberex.screens.android.view.ToolbarController
import com.elberex.view.SyncClickListener
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DrawerMenuController(
        private val view: DrawerLayout,
        internal val moduleManager: ModuleManager
) : OnComponentClickListener,
        SyncClickListener,
        FullSyncListener,
        CoroutineScope,
        AppEventListener {

    internal val adapter = DrawerMenuAdapter(this)
    private val fullSyncService: FullSyncService = BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java)
    private val analyticService: CoreAnalyticService = BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)
    /**
     * Backing list for the menu rows. Its indices are compared directly with layout-manager
     * positions, so it is expected to follow the adapter's order.
     */
    internal val items = mutableListOf<ComponentData>()
    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    internal val menuItemProvider: MenuItemProvider = BaseApp.getApplication().assembly.getInstance(MenuItemProvider::class.java)
    private val configurationManager: ConfigurationManager by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure)
    /**
     * Id of the module shown as selected; -1 means none. It is written by clicks and
     * `setSelectedModuleId`, and read when the drawer starts moving.
     */
    internal var selectedModuleId = -1
    /**
     * Slows the "new sections" jump scroll. For example, at 420 dpi the speed is 50 / 420 ≈ 0.12
     * ms per pixel, and lower densities scroll more slowly per pixel. The superclass result is
     * ignored.
     */
    private val smoothScroller = object : LinearSmoothScroller(view.context) {
        private val MILLISECONDS_PER_INCH = 50f
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            super.calculateSpeedPerPixel(displayMetrics)
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi
        }
    }
    internal val toolbarController: ToolbarController by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure2)
    internal val isNewMenuProvider: IsNewMenuProvider by lazy(DrawerMenuControllerSpecialInlinedLazyInjectClosure3)
    // Items
    private val syncItem = ComponentData(DrawerMenuControllerSyncItemClosure)
    /**
     * Built once from the user stored at construction time, with the name as "last first".
     * `onProfileChanged` later refreshes the image and title.
     */
    private val headItem = ComponentData {
        val user = userStorage.getUser()
        +TypeIdComponent(1)
        +TypeStringComponent("dashboard")

        +TitleComponent("${user.lastName} ${user.firstName}")
        +IdComponent(user.id)
        +ImageComponent(Image(user.avatar))
        +ImageErrorComponent(R.drawable.ic_avatar_placeholder)
    }

    // Views
    internal var layoutManager: LinearLayoutManager? = null
    private var headerItemName: TextView? = null
    private var headerImageView: ElberexImageComponentView? = null
    private var syncWidget: View? = null
    private var syncImage: AppCompatImageView? = null
    internal var topShadow: View? = null
    internal var bottomShadow: View? = null

    /**
     * Setup order matters: `layoutManager` is assigned before the scroll listener that reads it.
     * The shadow views are found later, but the listener uses them null-safely.
     */
    init {
        view.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                // Re-highlights the selected module as soon as the drawer starts to move, so the
                // row matches `selectedModuleId` even when it changed while the drawer was closed.
                if (newState == DrawerLayout.STATE_SETTLING || newState == DrawerLayout.STATE_DRAGGING) {
                    selectItemInMenu(selectedModuleId)
                }
                super.onDrawerStateChanged(newState)
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                fullSyncService.refreshUpdateState()
            }
        })
        val newSectionsButton = view.findViewById<TextView>(R.id.new_sections)
        newSectionsButton.setOnClickListener {
            analyticService.sendDrawerMenuClickNew()
            scrollToLastNewPosition()
        }
        view.findViewById<RecyclerView>(R.id.menu).also { menu ->
            layoutManager = LinearLayoutManager(menu.context).also(menu::setLayoutManager)
            menu.adapter = adapter
            menu.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private val ALPHA_100 = 1f
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    layoutManager?.let { manager ->
                        val first = manager.findFirstVisibleItemPosition()
                        val last = manager.findLastVisibleItemPosition()
                        val verticalOffset = recyclerView.computeVerticalScrollOffset()
                        // The top shadow fades in while the head row scrolls away. For example, an
                        // offset of 60 with a 120 px head gives an alpha of 0.5. Once the offset
                        // reaches the head's height, the alpha is left at its last value.
                        if (first == 0) {
                            manager.getChildAt(first)?.also { headView ->
                                if (verticalOffset < headView.height) {
                                    topShadow?.alpha = verticalOffset.toFloat() / headView.height
                                }
                            }
                        }
                        // `delta` is how far the viewport bottom has passed the top of the last
                        // row. For example, offset 950, view height 1000, range 2000 and last row
                        // 100 give 950 + 1000 − 1900 = 50, so the alpha is 1 − 50/100 = 0.5. At
                        // the very end the alpha reaches 0.
                        if (last == (items.size - 1)) {
                            manager.getChildAt(manager.childCount - 1)?.also { lastView ->
                                val delta = verticalOffset +
                                        recyclerView.height -
                                        (recyclerView.computeVerticalScrollRange() - lastView.height)
                                if (delta > 0) {
                                    bottomShadow?.alpha = ALPHA_100 - delta.toFloat() / lastView.height
                                }
                            }
                        }
                    }
                    // The "new" button stays visible only while an item with a positive new-count
                    // lies below the last visible row.
                    if (checkVisibleNewSections()) {
                        newSectionsButton.visible()
                    } else {
                        newSectionsButton.gone()
                    }
                }
            })
        }
        val header = view.findViewById<FrameLayout>(R.id.header)
        headerItemName = header.findViewById<TextView>(R.id.name)
        headerImageView = header.findViewById<ElberexImageComponentView>(R.id.image)
        headerImageView?.setImage((headItem.data[ImageComponent::class.java] as? ImageComponent)?.image)
        headerItemName?.text = (headItem.data[TitleComponent::class.java] as? TitleComponent)?.title
        // The header acts as a menu row. Its item has no `ParentIdComponent`, so the click
        // resolves the module through its "dashboard" type string.
        header.setOnClickListener {
            onComponentClick(headItem, "item")
        }
        syncWidget = view.findViewById<View>(R.id.sync_widget)
        syncImage = view.findViewById<AppCompatImageView>(R.id.sync_image)
        syncImage?.setOnClickListener {
            onComponentClick(syncItem, "sync")
            // The spin runs for 1.5 s on every tap, regardless of whether the sync succeeds.
            it.animate().rotationBy(360f).setDuration(1500).start()
        }
        topShadow = view.findViewById<View>(R.id.top_shadow)
        bottomShadow = view.findViewById<View>(R.id.bottom_shadow)
        launch(coroutineContext, block = DrawerMenuControllerClosure4(this))

        view.findViewById<ElberexImageComponentView>(R.id.drawer_background)
                .setImage(configurationManager.getConfiguration().getSidebarImage())
    }

    /**
     * Uses the main dispatcher, so each block launched here runs on the UI thread and may touch
     * views.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Returns true only when the last item with a new-count above zero sits past the last visible
     * position. For example, a new item at index 12 with row 8 last visible gives true. It returns
     * false when there is no such item (index -1) or no layout manager.
     */
    private fun checkVisibleNewSections(): Boolean {
        return layoutManager?.run {
            val lastVisiblePosition: Int = findLastVisibleItemPosition()
            val lastNew = items.findLast { item ->
                (item.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count?.let { count ->
                    count > 0
                } == true
            }
            val lastNewPosition = lastNew?.let{ items.indexOf(lastNew) } ?: -1
            lastNewPosition > lastVisiblePosition
        } ?: false
    }

    /**
     * Targets the same "last new" item that `checkVisibleNewSections` looks for. The scroll starts
     * only if a layout manager is attached.
     */
    private fun scrollToLastNewPosition() {
        val lastNew = items.findLast { item ->
            (item.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count?.let { count ->
                count > 0
            } == true
        }
        smoothScroller.targetPosition = (lastNew?.let{ items.indexOf(lastNew) }) ?: -1
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    /**
     * Maps each module from the provider one-to-one into a row, keeping the provider's order.
     */
    internal suspend fun getItems(): List<ComponentData> =
            // Modules
            menuItemProvider.getModules().map {
                ComponentData(DrawerMenuControllerGetItemsClosure2x1(it))
            }

    /**
     * `"item"` resolves an id from `ParentIdComponent` first, falling back to the support-module
     * configuration for the item's type string. If neither yields an id, nothing happens and the
     * drawer stays open. `"sync"` starts a full sync. Any other argument is ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "item" -> {
                val id = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type?.let { type ->
                    configurationManager.getSupportModuleConfiguration(type)?.id
                }
                if (id != null) {
                    val link = (item.data[LinkComponent::class.java] as? LinkComponent)
                    // A link row opens the URL in an external viewer and leaves the selection
                    // unchanged. The cast requires the drawer's context to be an Activity and
                    // throws otherwise.
                    if (link != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(link.url)
                        (view.context as Activity).startActivity(intent)
                    } else {
                        moduleManager.replaceModule(id, null)
                        selectedModuleId = id
                    }
                    view.closeDrawers()
                }
            }
            "sync" -> fullSyncService.sync()
        }
    }

    /**
     * Only rows with type id 3 are selectable, and they are matched on their `ParentIdComponent`
     * id. If no row matches, the adapter's current selection is left as it is.
     */
    private fun selectItemInMenu(moduleId: Int) {
        items.find { item ->
            val typeId = (item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId
            typeId == 3 && moduleId == (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
        }?.also { adapter.setSelected(it) }
    }

    override fun onSyncNotNeeded() {
        removeSyncItem()
    }

    override fun onSyncFinished() {
        Notifier.notify(view, R.string.common_results_updated_text, Notifier.Length.LONG)
        removeSyncItem()
    }

    /**
     * A failed sync shows the sync widget so the user can retry. A finished or unneeded sync hides
     * it.
     */
    override fun onSyncFailed() {
        addSyncItem()
    }

    /**
     * Only notifies the user. The sync widget keeps whatever state it had.
     */
    override fun onSyncError() {
        Notifier.notify(view, R.string.common_no_internet_error_text, Notifier.Length.LONG)
    }

    override fun onSyncClick() {
        fullSyncService.sync()
    }

    private fun addSyncItem() {
        syncItem += HasStatisticComponent
        applyComponentSync()
    }

    private fun removeSyncItem() {
        syncItem -= HasStatisticComponent
        applyComponentSync()
    }

    /**
     * Keeps the widget in step with the marker, so every change to `syncItem` must go through
     * `addSyncItem` or `removeSyncItem`.
     */
    private fun applyComponentSync() {
        if (syncItem.contains(HasStatisticComponent)) {
            syncWidget?.visible()
        } else {
            syncWidget?.gone()
        }
    }

    private fun updateNewCount(moduleId: Int) {
        // Runs on the main-thread context, so the count refresh for `moduleId` is ordered with
        // other UI work.
        launch(coroutineContext, block = DrawerMenuControllerUpdateNewCountClosure(this, moduleId))
    }

    /**
     * Handles only three event types and ignores all others.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            updateNewCount(event.moduleId)
        }
        if (event is CoreEvents.ProfileChanged) {
            onProfileChanged()
        }
        if (event is CoreEvents.UpdateDrawer) {
            onMenuUpdate()
        }
    }

    private fun onMenuUpdate() {
        // Rebinds every row without diffing, so any change made to `items` elsewhere becomes
        // visible here.
        adapter.notifyDataSetChanged()
    }

    private fun onProfileChanged() {
        val user = userStorage.getUser()
        // The header is refreshed only when the user has an avatar. A name change for a user
        // without an avatar leaves the header unchanged.
        user.avatar?.also {
            headItem += (ImageComponent(Image(it)))
            headItem += (TitleComponent("${user.lastName} ${user.firstName}"))
            headerItemName?.text = (headItem.data[TitleComponent::class.java] as? TitleComponent)?.title
            headerImageView?.setImage((headItem.data[ImageComponent::class.java] as? ImageComponent)?.image)
        }
    }

    /**
     * Only records the id. The highlight is applied the next time the drawer starts settling or
     * dragging.
     */
    fun setSelectedModuleId(moduleId: Int) {
        selectedModuleId = moduleId
    }
}
