/*
 * Shows the password rules as a vertical list inside one row. init builds a RecyclerView with a
 * PasswordRulesAdapter that takes the holder's presenter. refreshState passes the rules from the
 * PasswordRulesComponent to that same adapter instance.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PasswordRulesComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRulesHolder(view: View) : ComponentHolder(view) {

    /**
     * Lazy lookup, first resolved by the setup in init.
     */
    private val passwordRules by lazy { view.findViewById<RecyclerView>(R.id.password_rules_list) }

    init {
        // Gets the presenter the holder has at construction time.
        val adapter = PasswordRulesAdapter<Presenter<*, *, *, *>>(presenter)
        passwordRules.adapter = adapter
        passwordRules.setHasFixedSize(true)
        val horizontalLayoutManager = LinearLayoutManager(view.context)
        // Rules stack top to bottom.
        horizontalLayoutManager.orientation = LinearLayoutManager.VERTICAL
        passwordRules.layoutManager = horizontalLayoutManager

    }

    /**
     * If the component or its rules are missing, the adapter keeps the items it was last given.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[PasswordRulesComponent::class.java] as? PasswordRulesComponent)?.rules?.also {
            (passwordRules.adapter as PasswordRulesAdapter<*>).items = it
        }
    }


}
