/*
 * Binds one password rule item to a list row by writing the rule text and then choosing the text
 * color and status icon from the item's status. Views are looked up by id on every bind. Each of
 * the three handled statuses sets both the color and the icon, so a recycled row does not keep its
 * previous item's look.
 */
package com.elberex.core.view.password_rules

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.utils.TintUtils
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class PasswordRuleHolder<P : Presenter<*, *, *, *>>(view: View, presenter: P) :
    ScreenViewHolder<PasswordRuleItem, P>(view, presenter){


    override fun refreshState(actualData: PasswordRuleItem) {
        itemView.findViewById<TextView>(R.id.rule_text).text = actualData.text

        when (actualData.status) {
            // Not yet checked: medium-emphasis text and a dot tinted with the disabled color.
            RuleStatus.NONE -> {
                itemView.findViewById<TextView>(R.id.rule_text).apply {
                    this.setTextColor(
                        itemView.resources.getColor(
                            R.color.mediumEmphasis
                        )
                    )
                }
                itemView.findViewById<ImageView>(R.id.status_indicator).apply{
                    setImageDrawable(
                        TintUtils.setDrawableTint(itemView.context,R.drawable.ic_small_centered_dot,R.color.disabled)
                    )


                }
            }
            // Failed: the text and the dot both use the wrong color.
            RuleStatus.INVALID -> {
                itemView.findViewById<TextView>(R.id.rule_text).apply {
                    this.setTextColor(
                        itemView.resources.getColor(
                            R.color.wrong
                        )
                    )
                }
                itemView.findViewById<ImageView>(R.id.status_indicator).apply{
                    setImageDrawable(
                        TintUtils.setDrawableTint(itemView.context,R.drawable.ic_small_centered_dot,R.color.wrong)
                    )


                }
            }
            // Passed: high-emphasis text and a check icon tinted with the correct color. This is
            // the only status that replaces the dot with another drawable.
            RuleStatus.VALID -> {
                itemView.findViewById<TextView>(R.id.rule_text).apply {
                    this.setTextColor(
                        itemView.resources.getColor(
                            R.color.highEmphasis
                        )
                    )

                }
                itemView.findViewById<ImageView>(R.id.status_indicator).apply{
                    setImageDrawable(
                        TintUtils.setDrawableTint(itemView.context,R.drawable.ic_check,R.color.correct)
                    )


                }
            }

        }

    }


}
