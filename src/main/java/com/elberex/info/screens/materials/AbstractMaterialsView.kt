/*
 * Shows a scrollable list of study-material sections grouped under headers, with an optional
 * pull-to-refresh and a layout shown when the list is empty. The views are looked up lazily from
 * root, so they are only reached after the root exists. bindView wires the refresh layout, the
 * layout manager and the adapter, and passes this screen as OnEmptyListener to an
 * EmptyDataObserver so that onEmpty and onNotEmpty can swap the list and the empty view. The
 * bySwipe flag decides whether progress shows as the swipe spinner or the base progress. Most
 * other methods pass work to the adapter, to Notifier or to the download dialog and toast
 * providers, using the presenter as their click listener.
 */
package com.elberex.info.screens.materials

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.MaterialComponentAdapter
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import javax.inject.Inject

/**
 * Экран со списком разделов учебного материала
 *
 * @param P тип презентера
 * @property configurationManager сервис для работы с конфигурацией приложения
 */
abstract class AbstractMaterialsView<P : MaterialsPresenter> @Inject constructor(
        private val configurationManager: ConfigurationManager) :
        BaseDetailsView<P>(), OnEmptyListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Set by createLayoutManager so that setOffset can scroll; until bindView has run it is null
     * and setOffset does nothing.
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * The lookup runs on first access, so this must not be read before root is created.
     */
    private val emptyView: FrameLayout by lazy {
        root.findViewById<FrameLayout>(R.id.empty_view_container)
    }

    private val refreshLayout: SwipyRefreshLayout by lazy {
        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
    }

    /**
     * Список, на котором находятся все компоненты
     */
    val list: RecyclerView by lazy {
        root.findViewById<RecyclerView>(R.id.list)
    }

    /**
     * Адаптер списка
     */
    var adapter: MaterialComponentAdapter? = null
        /**
         * Created in bindView; before that, every method that delegates to the adapter is a no-op
         * and getExpanded returns null.
         */
        private set

    private val networkDialogWrapper by lazy<NetworkDialogWrapper> {
        BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java)
    }

    /**
     * Unlike networkDialogWrapper, this and the toast provider are resolved from the application
     * assembly when the view is constructed, not on first use.
     */
    private val materialDownloadDialogProvider: MaterialDownloadDialogProvider = BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)

    private val materialDownloadToastProvider: MaterialDownloadToastProvider= BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    /**
     * Идентификатор ресурса для layout при пустом списке
     */
    protected open fun getEmptyViewLayoutId(): Int = 0

    /**
     * Off by default, so the refresh layout is disabled unless a subclass returns true.
     */
    protected open fun isSwipeEnabled(): Boolean = false

    /**
     * Set only in onRefresh and cleared at the end of every fadeOutProgress, so it covers exactly
     * one load started by a swipe.
     */
    private var bySwipe = false

    override fun getLayoutId(): Int = R.layout.screen_list

    override fun onRootInitialized(root: View) {
        // A layout id of 0 means no empty layout, and the container stays empty.
        if (getEmptyViewLayoutId() != 0) {
            val view = LayoutInflater.from(context).inflate(getEmptyViewLayoutId(), emptyView, false)
            this.emptyView.addView(view)
        }
        // Stays hidden until onEmpty makes it visible.
        this.emptyView.visibility = View.GONE
    }

    override fun bindView(view: View) {
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.isEnabled = isSwipeEnabled()
        refreshLayout.setColorSchemeResources(R.color.refresh_color)

        val layoutManager = createLayoutManager()
        // useFixedSize returns false, so auto-measure is always turned off here.
        layoutManager.isAutoMeasureEnabled = useFixedSize()
        list.layoutManager = layoutManager

        adapter = createAdapter()
        list.adapter = adapter
        // The adapter is non-null here because it was assigned on the line above.
        adapter?.registerAdapterDataObserver(EmptyDataObserver(adapter!!, this))
        // With no item animator, notifyItemChanged in refreshItem redraws a row without a change
        // animation.
        list.itemAnimator = null

        // Тень рисуется у групп (тип 1) и у выбранных элементов
        list.addItemDecoration(ElberexGroupShadowDecorator(context) { _, position ->
            adapter?.getItemViewType(position) == 1 ||
                    list.findViewHolderForAdapterPosition(position)?.itemView?.isSelected ?: false
        })
    }

    /**
     * Example: after a swipe on a screen with swipe enabled, the swipe spinner is shown. For any
     * other load, or when swipe is disabled, the base progress is shown instead.
     */
    override fun fadeInProgress() {
        if (bySwipe && isSwipeEnabled()) {
            // Posted to the view's queue, so the spinner state changes on a later pass of the UI
            // thread rather than immediately.
            refreshLayout.post {
                refreshLayout.isRefreshing = true
            }
        } else {
            super.fadeInProgress()
        }
    }

    override fun fadeOutProgress() {
        if (bySwipe && isSwipeEnabled()) {
            refreshLayout.post {
                refreshLayout.isRefreshing = false
            }
        } else {
            super.fadeOutProgress()
        }
        // Cleared in both branches, so the next load that is not started by a swipe falls back to
        // the base progress.
        bySwipe = false
    }

    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        bySwipe = true
        // The flag is set before the presenter is called so that a fadeInProgress triggered by
        // this refresh sees it.
        presenter.onRefreshClick()
    }

    private fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = LinearLayoutManager(context)
        layoutManager = manager
        return manager
    }

    private fun useFixedSize() = false

    private fun createAdapter(): MaterialComponentAdapter {
        // The presenter fills two listener roles in the adapter; the minimum section count comes
        // from the current configuration.
        return MaterialComponentAdapter(presenter, presenter,
                configurationManager.configuration.getMinSectionCount())
    }

    /**
     * Устанавливает данные для списка
     *
     * @param data данные
     */
    fun setData(data: Map<ComponentData, List<ComponentData>>) {
        adapter?.setData(data)
    }

    /**
     * Раскрывает группу
     *
     * @param position позиция группы
     */
    fun expandGroup(position: Int) {
        adapter?.expandGroup(position)
    }

    /**
     * Скрывает группу
     *
     * @param position позиция группы
     */
    fun collapseGroup(position: Int) {
        adapter?.collapseGroup(position)
    }


    /**
     * Раскрывает группы
     *
     * @param expanded компоненты, которые надо раскрыть
     */
    fun setExpanded(expanded: List<ComponentData>) {
        adapter?.expandedItems = expanded
    }

    /**
     * Возвращает раскрытые компоненты
     */
    fun getExpanded(): List<ComponentData>? {
        return adapter?.expandedItems
    }

    /**
     * Скроллит список до конкретной позиции
     *
     * @param offset новое значение скролла
     */
    fun setOffset(offset: Int) {
        // Scrolls so that the top of position 0 sits offset pixels above the top of the list. For
        // example, 300 puts the first item's top at -300, undoing a scroll of 300 measured from
        // the start of the list as getOffset reports it.
        layoutManager?.scrollToPositionWithOffset(0, -offset)
    }

    /**
     * Возвращает текущую позицию скролла
     */
    fun getOffset(): Int {
        // Returns the scroll distance from the start of the list as RecyclerView computes it;
        // setOffset can take this value to restore the position.
        return list.computeVerticalScrollOffset()
    }

    /**
     * Обновляет компонент с определённым айди
     *
     * @param id        айди компонента
     */
    fun refreshItemById(id: Int) {
        // Linear scan over every adapter position: only the first row whose id matches is
        // refreshed, and a null adapter or a missing id changes nothing. The Int id is widened to
        // Long to compare with getItemId.
        for (i in 0 until (adapter?.itemCount ?: 0)) {
            if (adapter?.getItemId(i) == id.toLong()) {
                refreshItem(i)
                break
            }
        }
    }

    /**
     * Обновляет компонент с определённой позицией
     *
     * @param position позиция компонента в списке
     */
    fun refreshItem(position: Int) {
        adapter?.notifyItemChanged(position)
    }

    /**
     * Обновляет весь список
     */
    fun refreshAll() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Возращает идентификатор menu для меню
     */
    override fun getMenuResourceId(): Int = R.menu.info_main

    /**
     * Обрабатывает нажатие на пункт меню, может быть переопределена
     *
     * @param menuItem элемент меню
     * @return Boolean признак успешности обработки клика
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Only the search item is handled here; every other item goes to the base class.
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            return true
        } else {
            return super.onMenuItemSelected(menuItem)
        }
    }


    /**
     * Вызывается, если список стал пустым
     */
    override fun onEmpty() {
        // Also stops a swipe spinner that is still running, even while bySwipe is set.
        refreshLayout.isRefreshing = false
        list.visibility = View.GONE
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Вызывается, если список не является пустым
     */
    override fun onNotEmpty() {
        refreshLayout.isRefreshing = false
        list.visibility = View.VISIBLE
        emptyView.visibility = View.GONE
    }

    /**
     * A selected row also gets the shadow, because the decorator checks isSelected on its item
     * view.
     */
    fun setSelected(data: ComponentData) {
        adapter?.setSelected(data)
    }

    /**
     * Отображает сообщение об успешном добавлении в список избранного
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    /**
     * Отображает сообщение об успешном удалении из список избранного
     */
    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * Empty hooks; subclasses override them to build the menu, the switch layout and the query.
     */
    open fun setUpMenu(totalSize: String, isShowDownloadAll: Boolean, isShowCancelAll: Boolean, isShowDeleteDownloads: Boolean) {
    }

    open fun showSwitchLayout() {
    }

    open fun hideSwitchLayout() {
    }

    open fun setQuery(filter: String) {
    }

    fun showDownloadInProgressMessage() {
        // Notifier shows this message, and the others below, with the LONG length, attached to
        // root.
        Notifier.notify(root, R.string.info_catalog_already_downloading, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showNeedDownloadDialog() {
        Notifier.notify( root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    /**
     * The listener is wrapped as the dialog's OnClickListener, so it runs only when that dialog
     * button is pressed.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(context, R.string.profile_dialog_network_limited_message,
                DialogInterface.OnClickListener { _, _ -> listener.invoke() })
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }


    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }


    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        // The presenter must implement OnComponentClickListener, otherwise this cast, and the same
        // cast in the dialog methods below, throws ClassCastException.
        materialDownloadDialogProvider.showMaterialOnPauseDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter as OnComponentClickListener)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter as OnComponentClickListener)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        // Only this dialog method passes the downloadable on to the provider along with the title.
        materialDownloadDialogProvider.showDeleteMaterialDialog(root, title, downloadable, presenter as OnComponentClickListener)
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(root, materialTitle, presenter as OnComponentClickListener)
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter as OnComponentClickListener)
    }

    fun onGoToStorageCLick() {
        // Opens the system internal-storage settings with request code 0, started through
        // ActivityCompat from the host activity.
        val intent = Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS)
        ActivityCompat.startActivityForResult(activity, intent, 0, null)
    }

    fun showDownloadDeletedToastFromMenu() {
        Notifier.notify(root, R.string.common_downloads_deleted_text, Notifier.Length.LONG)
    }

    fun showDownloadingCancelledToast() {
        Notifier.notify(root, R.string.common_downloads_downloading_cancelled_alert, Notifier.Length.LONG)
    }
}
