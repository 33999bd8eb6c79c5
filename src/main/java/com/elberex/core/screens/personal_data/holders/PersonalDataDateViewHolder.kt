/*
 * Shows a date question as a field that opens a date picker when tapped. The chosen day is wrapped
 * in a new DateLongValue and stored on the question. The presenter is then notified with the row's
 * adapter position, and the field shows the date as day.month.year. refreshState redraws the hint,
 * label and current date whenever the row is bound.
 */
package com.elberex.core.screens.personal_data.holders

import android.app.DatePickerDialog
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.DateLongValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar

class PersonalDataDateViewHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {
    val item
        get() = actualData as Question

    val itemValue: DateLongValue
        get() = item.value as DateLongValue

    private fun updateDateText() {
        val value = item.value
        if (value is DateLongValue) {
            itemView.findViewById<AppCompatEditText>(R.id.input).setText(
                    String.format("%02d.%02d.%d", value.day, value.month + 1, value.year))
        } else {
            // Any value that is not a DateLongValue clears the field.
            itemView.findViewById<AppCompatEditText>(R.id.input).setText(null as String?)
        }
    }


    var dateListener = DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, day: Int ->
        val value = DateLongValue()
        value.year = year
        value.month = month
        value.day = day
        // The separate fields and setValue are filled from the same picker result, so the whole
        // value is replaced rather than edited.
        value.setValue(year, month, day)
        item.value = value
        // The presenter is told before the text is redrawn, using the row's adapter position at
        // the moment of selection.
        presenter.updateQuestionAndNotifyHeader(adapterPosition)
        updateDateText()
    }

    override fun refreshState(actualData: Any) {
        if (TextUtils.isEmpty(item.hint)) {
            itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
        } else {
            // The hint is parsed as HTML and handed, with its view, to the deep-link handler. An
            // empty or null hint hides the view instead.
            deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(item.hint))
            itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        }
        itemView.findViewById<TextInputLayout>(R.id.input_layout).hint = item.name
        updateDateText()
    }

    init {
        itemView.findViewById<AppCompatEditText>(R.id.input).setOnClickListener {
            // Opens on today's date, which is also the latest selectable one
            val cal = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog(itemView.context, dateListener, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            // The picker does not start from the question's stored date, so reopening it never
            // shows the previous choice.
            datePickerDialog.datePicker.setMaxDate(cal.timeInMillis)
            datePickerDialog.show()
        }
    }
}
