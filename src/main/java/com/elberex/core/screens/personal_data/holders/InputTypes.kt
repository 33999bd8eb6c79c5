/*
 * Holds string constants naming personal-data input kinds: number, phone, select, date, file
 * upload and email.
 */
package com.elberex.core.screens.personal_data.holders

object InputTypes {
    const val NUMBER_STRING = "number"
    const val PHONE_STRING = "phone"
    const val SELECT_STRING = "select"
    const val DATE_STRING = "date"
    const val FILE_STRING = "file_upload"
    const val EMAIL_STRING = "email"
}
