/*
 * Shows the info categories list and the messages the categories presenter asks for. Short notices
 * go through Notifier on root. Confirm dialogs are built here with MaterialAlertDialogBuilder, and
 * shared download dialogs and toasts come from providers. The presenter drives this view through
 * its set and show methods. Button presses come back either through the lambda passed in or
 * through the presenter cast to OnComponentClickListener, and that cast throws ClassCastException
 * if the presenter does not implement the interface.
 */
package com.elberex.info.screens.main

import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.dialogs.MaterialDownloadDialogProvider
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.providers.MaterialDownloadToastProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.downloadable.Downloadable
import com.elberex.info.R
import com.elberex.info.screens.main.adapters.InfoCategoriesAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class InfoCategoriesAndroidView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper
) : ElberexListView<InfoCategoriesPresenter, InfoCategoriesAdapter>() {

    /**
     * Both providers are resolved from the application's assembly when the view is constructed,
     * not through the injected constructor.
     */
    private val materialDownloadDialogProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialDownloadDialogProvider::class.java)
    private val materialDownloadToastProvider =
            BaseApp.getApplication().assembly.getInstance(MaterialDownloadToastProvider::class.java)

    override fun getLayoutId() =
            R.layout.screen_info_main

    override fun getMenuResourceId(): Int =
            R.menu.info_main

    override fun getTitle(): String? =
            getModuleTitle()

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, selection changes are redrawn without change animations. The
        // decorator draws group shadows from each visible item view's isSelected flag and treats
        // positions with no bound view holder as unselected. context!! throws if the view has no
        // context yet.
        recyclerView.itemAnimator = null
        // The decorator asks whether the item at a position is selected
        recyclerView.addItemDecoration(
                ElberexGroupShadowDecorator(context!!) { parentView: RecyclerView, position: Int ->
                    parentView.findViewHolderForAdapterPosition(position)?.itemView?.isSelected ?: false
                }
        )
    }

    /**
     * Item clicks in the list are delivered to the presenter through the adapter.
     */
    override fun createAdapter(): InfoCategoriesAdapter =
            InfoCategoriesAdapter(presenter as OnComponentClickListener)

    /**
     * Hides the context menu entry before the base class prepares the rest of the menu; a null
     * menu or a missing item is skipped silently.
     */
    override fun prepareMenu(menu: Menu?) {
        menu?.findItem(R.id.context_menu)?.let {
            it.isVisible = false
        }
        super.prepareMenu(menu)
    }

    /**
     * Only the search action is handled: it notifies the presenter and turns scrolling off. Every
     * item, handled or not, returns true, so every selection counts as consumed.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_search) {
            presenter.onSearchClick()
            setScrolableEnable(false)
        }
        return true
    }

    /**
     * Replaces the adapter's items with the given list, with no animation because bindView removed
     * the item animator.
     */
    fun setCategories(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showDownloadInProgressMessage() {
        Notifier.notify(root, R.string.info_catalog_already_downloading, Notifier.Length.LONG)
    }

    fun showNoFreeSpaceError() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    /**
     * Despite its name, this shows a long Notifier notice with the download hint rather than a
     * dialog.
     */
    fun showNeedDownloadDialog() {
        Notifier.notify(root, R.string.common_download_hint_text, Notifier.Length.LONG)
    }

    /**
     * The listener is attached as a dialog click listener through NetworkDialogWrapper; which
     * button triggers it depends on that wrapper.
     */
    fun showNetworkWarningDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(context,
                R.string.profile_dialog_network_limited_message,
                DialogInterface.OnClickListener { _, _ -> listener() })
    }

    /**
     * The title is formatted into the cancel message. The negative button has a null listener, so
     * it only closes the dialog and acceptListener runs on OK alone.
     */
    fun showCancelDialog(title: String, acceptListener: () -> Unit) {
        MaterialAlertDialogBuilder(context).setTitle(R.string.profile_dialog_download_cancel_title)
                .setMessage(context!!.string(R.string.profile_dialog_download_cancel_message, title))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    acceptListener.invoke()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * The listener runs only on OK; cancel closes the dialog without calling back.
     */
    fun showRemoveDialog(listener: () -> Unit) {
        MaterialAlertDialogBuilder(context).setTitle(R.string.common_dialog_delete_material_title)
                .setMessage(context!!.string(R.string.common_delete_content_alert_text))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    listener.invoke()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * Here the negative button dismisses the dialog explicitly, and remove runs only on OK.
     */
    fun showRemoveFromQueueDialog(remove: () -> Unit) {
        MaterialAlertDialogBuilder(context)
                .setTitle(R.string.profile_dialog_download_cancel_title)
                .setMessage(context!!.string(R.string.profile_download_remove_queue_message))
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    remove.invoke()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Selection is held by the adapter; the shadow decorator from bindView reads it back through
     * each item view's isSelected.
     */
    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    /**
     * Dialogs from the shared provider report button presses back to the presenter as its
     * OnComponentClickListener.
     */
    fun showOnPauseClickDialog(materialTitle: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showMaterialOnPauseDialog(root, materialTitle,
                presenter as OnComponentClickListener)
    }

    fun showNoFreeSpaceDialog() {
        materialDownloadDialogProvider.showNotEnoughSpaceDialog(root,
                presenter as OnComponentClickListener)
    }

    /**
     * Of the provider dialogs here, only the delete dialog receives the Downloadable along with
     * the title.
     */
    fun showOnDownloadedClickDialog(title: String, downloadable: Downloadable) {
        materialDownloadDialogProvider.showDeleteMaterialDialog(root, title,
                downloadable, presenter as OnComponentClickListener)
    }

    fun showDownloadableInQueueDialog(materialTitle: String) {
        materialDownloadDialogProvider.showOnDownloadInQueueDialog(root,
            materialTitle, presenter as OnComponentClickListener)
    }

    fun showOnUpdateClickDialog() {
        materialDownloadDialogProvider.showMaterialNeedUpdateDialog(root,
            presenter as OnComponentClickListener)
    }

    fun showProblemsWithDownloadDialog() {
        materialDownloadDialogProvider.showProblemsWithDownloadDialog(root,
            presenter as OnComponentClickListener)
    }

    fun showMaterialInDownloadingDialog(materialTitle: String) {
        materialDownloadDialogProvider.showMaterialInDownloadingDialog(root,
            materialTitle, presenter as OnComponentClickListener)
    }

    /**
     * Toasts are anchored on root through the shared toast provider.
     */
    fun showAddedToDownloadsToast() {
        materialDownloadToastProvider.showAddedToDownloadsToast(root)
    }

    fun showAddedToDownloadsQueueToast() {
        materialDownloadToastProvider.showAddedToDownloadsQueueToast(root)
    }

    fun showDownloadDeletedToast() {
        materialDownloadToastProvider.showDownloadDeletedToast(root)
    }

    /**
     * Returns true so the base list view turns on swipe support.
     */
    override fun isSwipeEnabled(): Boolean {
        return true
    }
}
