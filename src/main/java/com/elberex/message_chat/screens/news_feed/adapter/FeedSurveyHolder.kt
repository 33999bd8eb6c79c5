/*
 * Binds one survey answer row built from a ComponentData, with a radio button for the option, a
 * progress bar or stub for the vote share and an info line. Marker components switch parts of the
 * row: IsSelectedComponent checks the radio, IsLockComponent disables it and changes its tint, and
 * IsCheckedComponent shows the progress area and info. Tapping the radio triggers haptic feedback
 * and then passes the bound data to the shared click listener.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.message_chat.R

class FeedSurveyHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    /**
     * Looked up from the application's assembly once per holder, not injected.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    private val answeredColorStateList: ColorStateList?
    private val availableColorStateList: ColorStateList

    init {
        answeredColorStateList = ContextCompat.getColorStateList(itemView.context, R.color.selector_survey_option_tint)
        // A single state spec that matches only the unchecked state, with the color from
        // R.color.additional.
        availableColorStateList = ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_checked)), intArrayOf(itemView.context.color(R.color.additional)))
        // The listener is set once per holder and reads actualData at click time, so it always
        // sends the data last bound to this row.
        itemView.findViewById<AppCompatRadioButton>(R.id.radio).setOnClickListener {
            hapticsService.trigger(itemView)
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Only the marker's presence matters; if there is no TitleComponent the text is set to
        // null.
        itemView.findViewById<AppCompatRadioButton>(R.id.radio).isChecked = actualData.contains(IsSelectedComponent)
        itemView.findViewById<AppCompatRadioButton>(R.id.radio).text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.run { title }

        val progressComponent = actualData.data[ProgressComponent::class.java] as? ProgressComponent
        // Without a ProgressComponent this block is skipped, so the bar and stub keep the
        // visibility from the row's last bind.
        progressComponent?.let {
            val count = it.count.toInt()
            // With count 3 and max 10 the bar shows 3 of 10, about 30%. With count 0 the empty
            // stub is shown in place of the bar.
            if (count > 0) {
                itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.progress_stub).visibility = View.GONE

                val max = it.max.toInt()
                itemView.findViewById<ProgressBar>(R.id.progress).max = max
                itemView.findViewById<ProgressBar>(R.id.progress).progress = count
            } else {
                itemView.findViewById<View>(R.id.progress_stub).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            }
        }

        itemView.findViewById<TextView>(R.id.info).text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.run { description }
        // A locked option cannot be tapped again and uses the answered selector tint. An open one
        // uses the built-in tint for unchecked state.
        itemView.findViewById<AppCompatRadioButton>(R.id.radio).isEnabled = !actualData.contains(IsLockComponent)
        if (actualData.contains(IsLockComponent)) {
            CompoundButtonCompat.setButtonTintList(itemView.findViewById<AppCompatRadioButton>(R.id.radio), answeredColorStateList)
        } else {
            CompoundButtonCompat.setButtonTintList(itemView.findViewById<AppCompatRadioButton>(R.id.radio), availableColorStateList)
        }

        // Progress and info are visible only when the data has IsCheckedComponent; otherwise both
        // are GONE.
        if (actualData.contains(IsCheckedComponent)) {
            itemView.findViewById<FrameLayout>(R.id.progress_layout).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.info).visibility = View.VISIBLE
        } else {
            itemView.findViewById<FrameLayout>(R.id.progress_layout).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.info).visibility = View.GONE
        }
    }
}
