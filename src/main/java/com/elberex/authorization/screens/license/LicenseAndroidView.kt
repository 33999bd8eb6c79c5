/*
 * License screen view. Each time it is shown, it asks the presenter for the license, which comes
 * back through showLicense and is rendered as markdown. The agree button forwards to
 * acceptLicense, and the toolbar back arrow forwards to back. Views are found lazily under root on
 * first access, so they must not be touched before the layout is inflated.
 */
package com.elberex.authorization.screens.license

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elberex.authorization.R
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.screens.android.screen.base.AndroidView

class LicenseAndroidView : AndroidView<LicensePresenter>() {

    /**
     * Nullable, so showLicense does nothing if the layout has no view with this id.
     */
    private val licenseText: TextView? by lazy { root.findViewById<TextView>(R.id.licenseText) }
    private val licenseLayout by lazy { root.findViewById<View>(R.id.license) }
    private val agree by lazy { root.findViewById<View>(R.id.agree) }
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(R.id.toolbar) }


    override fun getLayoutId(): Int = R.layout.screen_license

    override fun bindView(view: View) {
        agree.setOnClickListener { presenter.acceptLicense() }
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Taken from getTitle below, which reads a string resource.
        toolbar.title = title
    }

    fun setDefaultLogo()  = actionBar.setLogo(ContextCompat.getDrawable(context, R.drawable.pic_toolbar_logo))

    fun hideLogo() = actionBar.setLogo(null)

    fun showToast(text: String?) {
        Notifier.notify(licenseLayout, text, Notifier.Length.LONG)
    }

    /**
     * Runs on every show, so presenter.showLicense is called again each time. The host activity
     * must be an AppCompatActivity, or the cast throws.
     */
    override fun showed() {
        super.showed()
        presenter.showLicense()
        val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
        logoController.attachActivity(activity as AppCompatActivity)
    }

    override fun hided() {
        super.hided()
    }


    fun showLicense(licence: String) {
        licenseText?.toMarkDown(licence)
    }

    override fun getTitle(): String =
            context.resources.getString(R.string.auth_license_screen_title_text)

    fun setLogo(logo: Image?) {}
}
