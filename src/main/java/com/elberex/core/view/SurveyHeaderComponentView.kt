/*
 * Shows a survey header built from a ComponentData: an icon filled by setComponent, a title, and a
 * passed-date line. Every constructor inflates the same holder layout into this view, so setData
 * works after any of them.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.string
import com.elberex.core.view.image.ElberexImageView

class SurveyHeaderComponentView : FrameLayout {
  constructor (context: Context) : super(context) {
    View.inflate(context, R.layout.item_survey_answers_header_component_holder, this)
  }

  constructor (context: Context, attrs: AttributeSet?) : super(context, attrs) {
    View.inflate(context, R.layout.item_survey_answers_header_component_holder, this)
  }

  constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    View.inflate(context, R.layout.item_survey_answers_header_component_holder, this)
  }

  constructor (context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    View.inflate(context, R.layout.item_survey_answers_header_component_holder, this)
  }

  fun setData(data: ComponentData) {
    val icon = findViewById<ElberexImageView>(R.id.survey_icon)
    // The image view fills itself from the same ComponentData through the setComponent extension.
    icon.setComponent(data)
    // The component map is keyed by class. A missing TitleComponent yields null and leaves the
    // title empty.
    val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
    findViewById<TextView>(R.id.survey_title).text = title
    // The passed label always appears. The date follows after a single space only when a
    // StringDateComponent with a non-null date is present. Otherwise the line is just the label.
    findViewById<TextView>(R.id.survey_date).text = StringBuilder().apply {
      append(context.string(R.string.myteam_passed_text))
      (data.data[StringDateComponent::class.java] as? StringDateComponent)?.date?.let { date ->
        append(" ").append(date)
      }
    }.toString()
  }
}
