/*
 * Renders a PDF file in a PDFView and forwards user actions to PdfPresenter: load success or
 * failure, share and download clicks, and menu preparation. The presenter drives the view back
 * through showPdf, the menu item toggles and the notifications. Menu items are captured only in
 * prepareMenu, so the show and hide calls do nothing before the menu exists.
 */
package com.elberex.core.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.core.view.FileDownloadedSnackBar
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler

import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    /**
     * Looked up from root on first use.
     */
    private val pdfView: PDFView by lazy { root.findViewById<PDFView>(R.id.pdf_view) }

    private var shareMenuItem: MenuItem? = null
    private var downloadMenuItem: MenuItem? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_pdf
    }

    override fun getTitle(): String {
        return context.getString(R.string.common_pdf_title)
    }

    override fun bindView(view: View) {

    }

    fun showLoadErrorToast() {
        Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Pages scroll vertically with 8 spacing between them, annotations are rendered and links go
     * to the library's default handler; the load and error callbacks report back to the presenter.
     */
    fun showPdf(file: File?) {
        pdfView.fromFile(file)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableAnnotationRendering(true)
            .spacing(8)
            .linkHandler(DefaultLinkHandler(pdfView))
            .onLoad { presenter.pdfLoaded() }
            .onError { presenter.pdfLoadError() }
            .load()
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_share
    }

    override fun prepareMenu(menu: Menu) {
        shareMenuItem = menu.findItem(R.id.action_share)
        downloadMenuItem = menu.findItem(R.id.action_download)
        // The presenter is called after both items are stored, so it can show or hide them right
        // away.
        presenter.onMenuPrepare()
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            presenter.onShareClick()
            return true
        } else if (item.itemId == R.id.action_download) {
            presenter.onDownloadClick()
            return true
        }

        // Other ids return false so the click is left to other handlers.
        return false
    }

    /**
     * The share and download items are always toggled together.
     */
    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
        downloadMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        downloadMenuItem?.isVisible = false
    }

    fun showSaveToDirectorySuccessNotification() {
        FileDownloadedSnackBar.invoke(root)
    }
}
