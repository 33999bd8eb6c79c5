/*
 * Screen where the user types a portal address or picks or deletes a previously used one. The view
 * forwards each action to its presenter and shows the results the presenter sends back. bindView
 * wires the button clicks, the text watcher and the flexbox list. The lazy view lookups read root,
 * so they must not be touched before the layout from getLayoutId is attached.
 */
package com.elberex.authorization.screens.united_url_login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.gone
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexCircleProgressButtonView
import com.elberex.core.view.VersionView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UnitedUrlLoginView : AndroidView<UnitedUrlLoginPresenter>() {

    private val goToLoginButton by lazy { root.findViewById<ElberexCircleProgressButtonView>(R.id.go_to_login) }
    private val urlLoginEditText by lazy { root.findViewById<ElberexEditText>(R.id.url_login) }
    private val loginHelpButton by lazy { root.findViewById<ElberexButtonView>(R.id.login_help) }
    private val earlierContainer by lazy { root.findViewById<LinearLayout>(R.id.earlier_container) }

    private val list by lazy { root.findViewById<RecyclerView>(R.id.list) }

    /**
     * The presenter is cast to OnComponentClickListener, so it must implement that interface or
     * the first access to adapter throws ClassCastException.
     */
    private val adapter by lazy { UnitedUrlLoginAdapter(presenter as OnComponentClickListener) }

    private val rootContainer by lazy { root.findViewById<ViewGroup>(R.id.domain_container) }

    private val versionView by lazy { root.findViewById<VersionView>(R.id.version) }

    override fun bindView(view: View) {
        goToLoginButton.setOnClickListener {
            // Sends the field's text untrimmed; the watcher below disables this button whenever
            // the field becomes empty.
            presenter.getSettings((urlLoginEditText.getText().toString()))
        }
        loginHelpButton.setOnClickListener {
            presenter.openLoginHelpScreen()
        }
        list.layoutManager = FlexboxLayoutManager(context)
        list.adapter = adapter
        urlLoginEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only while the field holds at least one character; a null
                // sequence counts as empty.
                goToLoginButton.isEnabled = s?.isNotEmpty() ?: false
            }

            override fun afterTextChanged(s: Editable?) {
                // Do nothing
            }
        })
    }

    fun updateVersion() {
        versionView.updateText()
    }

    fun setList(items: List<ComponentData>) {
        // The earlier-addresses section is shown whenever a list is set, even when items is empty.
        earlierContainer.visible()
        adapter.setItems(items)
    }

    fun removeDomain(componentData: ComponentData) {
        adapter.removeItem(componentData)
        // Removing the last item hides the section, so deleting from a one-item list leaves it
        // gone until setList runs again.
        if (adapter.itemCount == 0) {
            earlierContainer.gone()
        }
    }

    fun showWrongDomain(domain: String) {
        Notifier.notify(rootContainer, context.string(R.string.auth_portal_not_found_error, domain), Notifier.Length.LONG)
    }

    fun showConnectionError() {
        Notifier.notify(rootContainer, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The view removes nothing itself: confirming passes the item to presenter.removeDomain, and
     * cancelling calls presenter.cancelRemoveDomain.
     */
    fun showWarningDelete(domain: String, item: ComponentData) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.auth_delete_portal_url_title)
            .setMessage(context.string(R.string.auth_delete_portal_url_hint, domain))
            .setPositiveButton(R.string.common_delete_content_yes_alert_button){ _, _ ->
                presenter.removeDomain(item)
            }
            .setNegativeButton(R.string.common_cancel_button){_, _ ->
                presenter.cancelRemoveDomain()
            }
            .showWithCustomizeButtons(R.color.wrong)
    }
    override fun getLayoutId() = R.layout.screen_frame_united_url_login

    /**
     * Each call flips the button between progress and label, so calls must come in pairs around a
     * request or the state ends up inverted.
     */
    fun toggleGoToLoginButton() {
        goToLoginButton.toggleProgressAndText()
    }
}
