/*
 * Runs the downloads screen: a list of downloadable materials shown through DownloadsAdapter with
 * swipe handling, a storage usage bar, and a filter item in the toolbar menu. The presenter drives
 * the view by calling setDownloads, the space and progress updaters and the show… methods. User
 * choices flow back because the presenter is cast to OnComponentClickListener and passed to the
 * adapter and to the provider-built dialogs. The prepared Menu is kept so that later filter calls
 * can change the filter item; before prepareMenu runs, those calls do nothing through their
 * null-safe chains.
 */
package com.elberex.profile.screens.downloads

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper

import com.elberex.core.SnackBarAction
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.getRoot
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.string
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.adapter.DownloadsAdapter
import com.elberex.profile.utils.ProfileStringProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class DownloadsAndroidView : ElberexListView<DownloadsPresenter, DownloadsAdapter>() {
    /**
     * The providers are fetched from the application assembly while the view is being constructed,
     * so the application must already be set up by then.
     */
    private val materialDownloadDialogProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)
    private val profileStringProvider =
        BaseApp.getApplication().assembly.getInstance(ProfileStringProvider::class.java)

    /**
     * These lookups run on first access through root, so they must not be used before the layout
     * has been bound.
     */
    private val totalSpace by lazy { root.findViewById<TextView>(R.id.total_space) }
    private val filledSpace by lazy { root.findViewById<ProgressBar>(R.id.filled_space) }
    private var menu: Menu? = null

    override fun bindView(view: View) {
        super.bindView(view)

        // Without an item animator, row updates are redrawn in place with no change animation.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(StubLineDecorator(context))

        // Swipe gestures on rows are handled by SwipeCallback, which works against the same
        // adapter that holds the items.
        ItemTouchHelper(SwipeCallback(adapter)).attachToRecyclerView(list)
    }

    override fun getLayoutId() = R.layout.screen_downloads
    override fun createAdapter() = DownloadsAdapter(presenter as OnComponentClickListener)
    override fun getMenuResourceId() = R.menu.menu_downloads

    /**
     * The filter item's visibility is read before super.prepareMenu so that the current state
     * carries over; after hideFilters it is false and stays false. A null menu or missing item
     * gives false.
     */
    override fun prepareMenu(menu: Menu?) {
        val filter = menu?.findItem(R.id.filter)
        val isVisible = menu != null && filter != null && filter.isVisible

        super.prepareMenu(menu)
        this.menu = menu
        menu?.findItem(R.id.filter)?.let { item ->
            item.isVisible = isVisible
            // The item uses a custom action view that takes its own clicks, so those clicks are
            // passed to onMenuItemSelected by hand.
            item.actionView.setOnClickListener { onMenuItemSelected(item) }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // A filter click is consumed here and sent to the presenter; all other items fall through
        // to the base handling.
        if (menuItem?.itemId == R.id.filter) {
            presenter.onFilterClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setDownloads(downloadableItems: List<ComponentData>) {
        adapter.setItems(downloadableItems)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showRemoveFromQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(
            root,
            materialTitle,
            presenter as OnComponentClickListener
        )
    }

    /**
     * The snackbar's delete action asks the presenter to remove this unavailable item.
     */
    fun showMaterialUnavailableToast(componentData: ComponentData) {
        val actionText = string(context, R.string.common_delete_button)
        materialDownloadToastProvider.showMaterialUnavailableToast(
            root,
            SnackBarAction(actionText) {
                presenter.onRemoveItemFromComponentData(componentData)
            }
        )
    }

    override fun getTitle() = context.getString(R.string.profile_downloads_tab)

    fun showQualityDialog(downloadable: QualityDownloadable, function: (String) -> Unit) {
        materialDownloadDialogProvider.showQualityDialog(
            root,
            downloadable,
            presenter as OnComponentClickListener,
            DownloadsAndroidViewShowQualityDialogClosure(function),
            0L
        )
    }

    fun showOnDownloadingClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(
            root,
            materialTitle,
            presenter as OnComponentClickListener
        )
    }

    fun showDeleteAllMaterialsDialog(sizeAll: Long) {
        materialDownloadDialogProvider.showDeleteAllMaterialsDialog(
            root,
            sizeAll,
            componentClickListener = presenter as OnComponentClickListener
        )
    }

    fun showOnPauseClickDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(
            root,
            materialTitle,
            presenter as OnComponentClickListener
        )
    }

    /**
     * This shows the same not-enough-space dialog as showErrorNoSpaceDialog.
     */
    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter as OnComponentClickListener)
    }

    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(
            root,
            title,
            downloadable,
            presenter as OnComponentClickListener
        )
    }

    fun showOnNeedUpdateDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root, presenter as OnComponentClickListener)
    }

    fun showErrorProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root, presenter as OnComponentClickListener)
    }

    fun showErrorNoSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root, presenter as OnComponentClickListener)
    }

    /**
     * Every visible row is rebound, for example after download states change outside setDownloads.
     */
    override fun refreshAll() = adapter.notifyDataSetChanged()

    fun updateFreeAndTotalSpace(freeSpaceText: String, totalSpaceText: String) {
        totalSpace.text = profileStringProvider.getTotalSpaceText(freeSpaceText, totalSpaceText)
    }

    /**
     * The value is a percentage for the bar. isSelected turns on only above 90, so 90 leaves it
     * unselected and 91 selects it.
     */
    fun updateProgressbar(percentFilledSpace: Int) {
        filledSpace.progress = percentFilledSpace
        filledSpace.isSelected = percentFilledSpace > 90
    }

    fun showDeleteDownloadToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    /**
     * Yes runs the callback and then closes the dialog; No only closes it. Neither button is wired
     * until show() has returned.
     */
    fun showCancelDownloadsDialog(function: () -> Unit) {
        val dialog = MaterialAlertDialogBuilder(context)
            .setView(R.layout.dialog_cancel_all)
            .setTitle(R.string.common_downloads_cancel_downloads_confirmation_title)
            .setMessage(R.string.common_downloads_cancel_downloads_confirmation_hint)
            .show()

        // The buttons come from the custom layout inside the shown window, so they can only be
        // found after show().
        with(dialog.window!!.decorView) {
            findViewById<AppCompatTextView>(R.id.yes)
                .setOnClickListener {
                    function.invoke()
                    dialog.dismiss()
                }

            findViewById<AppCompatTextView>(R.id.no)
                .setOnClickListener {
                    dialog.dismiss()
                }
        }
    }

    fun showFilterDialog(
        types: List<FilterItem>,
        chooses: BooleanArray,
        cancelFunction: () -> Unit,
        function: () -> Unit
    ) {
        // The dialog writes each toggle into the same chooses array it is given, so the empty
        // listener is enough and the caller reads the array when function runs. The Cancel button
        // calls cancel(), which fires the cancel listener, so both Cancel and back-press run
        // cancelFunction. OK runs function and then calls dismiss(), which does not fire the
        // cancel listener.
        MaterialAlertDialogBuilder(context)
            .setMultiChoiceItems(types.map { it.title }
                .toTypedArray(), chooses) { _, _, _ ->
            }
            .setTitle(R.string.common_filters_title_text)
            .setOnCancelListener { cancelFunction.invoke() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                function.invoke()
                dialog.dismiss()
            }
            .show()
    }

    /**
     * This shows the is_new marker on the filter action view. It does nothing if the menu has not
     * been prepared yet.
     */
    fun setFilterActive() {
        menu?.findItem(R.id.filter)?.actionView?.findViewById<View>(R.id.is_new)?.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE hides the marker but keeps its space in the action view layout.
     */
    fun setFilterNotActive() {
        menu?.findItem(R.id.filter)?.actionView?.findViewById<View>(R.id.is_new)?.visibility = View.INVISIBLE
    }

    /**
     * prepareMenu reads the current visibility before rebuilding, so this hidden state survives
     * the next menu preparation.
     */
    fun hideFilters() {
        menu?.findItem(R.id.filter)?.isVisible = false
    }

    fun showFilters() {
        menu?.findItem(R.id.filter)?.isVisible = true
    }
}
