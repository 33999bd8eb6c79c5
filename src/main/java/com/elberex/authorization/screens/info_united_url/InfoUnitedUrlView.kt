/*
 * Bottom sheet view showing a "become our client" sentence that ends in the sales email as a
 * tappable link. Tapping the link calls the presenter's openEmail with that address.
 */
package com.elberex.authorization.screens.info_united_url

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.makeLinkString
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.setDeeplinkText
import com.elberex.core.string

class InfoUnitedUrlView : BottomSheetView<InfoUnitedUrlPresenter>() {

    private lateinit var ourClientTextView: TextView

    override fun bindView(view: View) {
        val becomeOurClient = context.string(R.string.auth_become_our_client_text)
        val emailSalesTeam = context.string(R.string.common_ekvio_sales_team_email_text)

        ourClientTextView = view.findViewById(R.id.our_client_text)

        // Joins the two strings as "%s %s.", e.g. "Become a client" and the linked address give
        // "Become a client <linked address>.".
        val textOurCustomer = String.format(
                FORMAT_OUT_CLIENTS,
                becomeOurClient,
                emailSalesTeam.makeLinkString()
        )
        // The plain address, not its link-formatted form, is what gets passed on.
        ourClientTextView.setDeeplinkText(textOurCustomer) {
            presenter.openEmail(emailSalesTeam)
        }
    }

    override fun isTransparent() = true

    override fun getLayoutId() = R.layout.screen_frame_info_united_url

    companion object {
        private const val FORMAT_OUT_CLIENTS = "%s %s."
    }
}
