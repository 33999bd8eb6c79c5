/*
 * Text view that shows the app version and a client id, optionally followed by a tappable link.
 * The text is built in updateText, which runs once when the view finishes inflating and can be
 * called again later. Each run reads the version, the build kind and the id from the application's
 * assembly, so the view always shows the current values.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.color
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.makeLinkString
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.setDeeplinkText
import com.elberex.core.string
import java.util.Locale

class VersionView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Once set, suppresses the link; it is only read in updateText, so call hideForceByElberex
     * before updateText to take effect.
     */
    private var hideForceByElberex: Boolean = false

    fun hideForceByElberex() {
        hideForceByElberex = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateText()
    }

    /**
     * The id source depends on the build kind. United builds take the current company from
     * AuthStorage, and other builds take it from CompanyIdProvider. Locale.ROOT keeps the
     * formatting the same whatever the device locale is.
     */
    fun updateText() {
        val version = BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java)
        val isUnitedBuild = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
        val clientId = if (isUnitedBuild) {
            BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).currentCompanyId
        } else {
            BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
        }

        var versionText: String
        // An id of 0 means there is no id, so the format without an id is used. For example, id 0
        // gives only the version, while id 42 gives the version and 42.
        if (clientId == 0) {
            versionText = String.format(Locale.ROOT, context.getString(R.string.auth_version_no_id_hint_text), version)
        } else {
            versionText = String.format(Locale.ROOT, context.getString(R.string.auth_version_hint_text), version, clientId)
        }

        // The link part is added only when poweredByElberexColor resolves to a non-zero color and
        // the flag has not been set. Otherwise the view shows plain version text.
        if (context.color(R.color.poweredByElberexColor) != 0) {
            if (!hideForceByElberex) {
                val elberexName = context.string(R.string.common_by_text)
                // The label and link are appended after the version text. Tapping the link opens
                // the fixed address through OpenLinkAction.
                setDeeplinkText("$versionText $elberexName ${context.string(R.string.common_by_elberex_stub_text).makeLinkString()}") {
                    BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).open("https://company.example")
                }
            } else {
                text = versionText
            }
        } else {
            text = versionText
        }
    }
}
