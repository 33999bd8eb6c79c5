/*
 * Shows password rule items in a presenter-bound list: each row inflates the same rule layout and
 * gets a holder tied to the adapter's presenter. Setting items replaces the whole list, and
 * getItem and getItemCount both read that list, so positions stay valid only within its current
 * size.
 */
package com.elberex.core.view.password_rules

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRulesAdapter<P : Presenter<*, *, *, *>>(presenter: P) :
    ListAdapter<P, PasswordRuleItem, ScreenViewHolder<PasswordRuleItem, P>>(presenter) {

    var items: List<PasswordRuleItem> = ArrayList()
        set(value) {
            field = value
            // Every row is redrawn on each assignment, because old and new lists are never
            // compared.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ScreenViewHolder<PasswordRuleItem, P> {
        val view: View = inflateView(parent, R.layout.password_rule_layout)
        return PasswordRuleHolder(view, presenter)
    }

    override fun getItem(position: Int): PasswordRuleItem = items[position]

    override fun getItemCount(): Int = items.size

}
