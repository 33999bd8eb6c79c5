/*
 * Shows the login help screen as a list. The presenter sends component data through setData, which
 * passes it to adapter.setItems. bindView sets the toolbar so that tapping navigation calls
 * presenter.back, and asks the toolbar controller to show a close icon instead of a back icon.
 */
package com.elberex.authorization.screens.login_help

import android.view.View
import com.elberex.authorization.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController

class LoginHelpView : AndroidListView<LoginHelpPresenter, LoginHelpAdapter>() {

    private val toolBar: ElberexToolbar by lazy { root.findViewById(R.id.toolbar) }
    private val toolbarController : ToolbarController = BaseApp
        .getApplication()
        .assembly
        .getInstance(ToolbarController::class.java)

    override fun getLayoutId(): Int = R.layout.screen_login_help
    /**
     * The cast throws a ClassCastException unless the presenter implements
     * OnComponentClickListener, because the adapter gets the presenter as its click listener.
     */
    override fun createAdapter(): LoginHelpAdapter = LoginHelpAdapter(presenter as OnComponentClickListener)

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener { presenter.back() }
        toolbarController.setBackIconToClose()
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

}
