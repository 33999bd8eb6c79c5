/*
 * Turns a date picked in the dialog into a year-month-day string. The month gets one added and is
 * zero-padded, so month 0 and day 5 yield "01" and "05".
 */
package com.elberex.tasks.screens.process

import android.app.DatePickerDialog
import android.widget.DatePicker

internal class TaskProcessViewShowDatePickerDialogClosure(private val callback: (date: String) -> Unit) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) = callback(String.format("%d-%02d-%02d", year, month + 1, day))
}
