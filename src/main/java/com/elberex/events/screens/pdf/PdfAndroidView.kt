/*
 * Shows a PDF file in a vertically scrolling viewer and reports load completion and load errors
 * back to the presenter. The share and download menu items are looked up each time the menu is
 * prepared, and the presenter then shows or hides both together. Picking either item is forwarded
 * to the presenter. The outcome of a save appears as a snackbar or a notification on the root
 * view.
 */
package com.elberex.events.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.FileDownloadedSnackBar
import com.elberex.events.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    /**
     * Stays null until bindView finds the viewer in the layout, and every use goes through safe
     * calls.
     */
    private var pdfView: PDFView? = null
    private var shareMenuItem: MenuItem? = null
    /**
     * Both items stay null until prepareMenu runs, so visibility calls made before then have no
     * effect.
     */
    private var downloadMenuItem: MenuItem? = null

    override fun bindView(view: View?) {
        pdfView = view?.findViewById(R.id.pdf_view)
    }

    override fun getLayoutId() = R.layout.fragment_pdf

    override fun getTitle(): String = context.string(R.string.common_pdf_title)

    fun showPdf(fileName: String) {
        // The file name is read as a local file path. Pages sit 8 apart, and links open through
        // the library's default handler.
        pdfView?.fromFile(File(fileName))
                ?.enableSwipe(true)
                ?.swipeHorizontal(false)
                ?.onLoad { presenter.onLoad() }
                ?.onError { presenter.onPdfError(it) }
                ?.spacing(8)
                ?.linkHandler(DefaultLinkHandler(pdfView))
                ?.load()
    }

    fun showErrorToast() {
        Notifier.notify(this.root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    override fun prepareMenu(menu: Menu?) {
        shareMenuItem = menu?.findItem(R.id.action_share)
        downloadMenuItem = menu?.findItem(R.id.action_download)
        // The presenter is called after both items are stored, so its show or hide calls act on
        // the new menu's items.
        presenter.onMenuPrepare()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.action_share) {
            presenter.onShareClick()
            return true
        }
        if (menuItem?.itemId == R.id.action_download) {
            presenter.onDownloadClick()
            return true
        }
        // Any other item returns false, which leaves it to the caller's own handling.
        return false
    }

    fun showOutOfMemoryError() {
        // Any progress is hidden before the dialog appears, and the dialog only offers an OK
        // button that dismisses it.
        fadeOutProgress()
        MaterialAlertDialogBuilder(context)
            .setPositiveButton(android.R.string.ok, null)
            .setMessage(R.string.common_pdf_out_of_memory_alert_text)
            .show()
    }

    override fun getMenuResourceId() = R.menu.menu_share

    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
        downloadMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        downloadMenuItem?.isVisible = false
    }

    fun showSaveToDirectorySuccessNotification() {
        FileDownloadedSnackBar(root)
    }


}
