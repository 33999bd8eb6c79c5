/*
 * Supplies the tablet dual-pane chrome. The toolbar title is borrowed from the left pane's view.
 * Menu items go to the list for sync and to the certificate for share. The right container is
 * hidden or shown as the list reports being empty or not.
 */
package com.elberex.results.screens.certificate_tablet

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.results.R
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.github.chrisbanes.photoview.PhotoView

import javax.inject.Inject

class CertificationDualPaneView @Inject constructor() : DualPaneView<CertificateDualPanePresenter>(),
        OnEmptyListener {

    /**
     * Both containers stay null until collectContainersFromRootView runs, so before that the ?.
     * calls in onEmpty and onNotEmpty do nothing.
     */
    private var leftContainer: ViewGroup? = null
    private var rightContainer: ViewGroup? = null

    override fun bindView(v: View?) {
        super.bindView(v)
        // Turns zoom off on the PhotoView with id image, if the root contains one.
        v?.findViewById<PhotoView>(R.id.image)?.setZoomable(false)
    }

    override fun getTitle(): String = (screen as DualPaneScreen<*, *, *, *, *>).left.getView().title

    override fun getMenuResourceId(): Int = R.menu.menu_share_tablet

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {

            R.id.sync -> {
                ((screen as DualPaneScreen<*, *, *, *, *>).left as CertificateListAndroidScreen).onRefresh()
                // Returning true marks the item as handled, and any other item falls through to
                // the base class.
                return true
            }

            R.id.action_share -> {
                ((screen as DualPaneScreen<*, *, *, *, *>).right as CertificateAndroidScreen).onShareClick()
                return true
            }

            else -> {
                return super.onMenuItemSelected(menuItem)
            }
        }
    }

    override fun collectContainersFromRootView(v: View) {
        super.collectContainersFromRootView(v)
        leftContainer = v.findViewById(R.id.screen_left)
        rightContainer = v.findViewById(R.id.screen_right)
    }

    override fun onEmpty() {
        rightContainer?.visibility = View.GONE
    }

    override fun onNotEmpty() {
        rightContainer?.visibility = View.VISIBLE
    }
}
