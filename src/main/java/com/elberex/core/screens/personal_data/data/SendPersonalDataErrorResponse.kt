/*
 * One validation error for a form question; its id is matched against question ids.
 */
package com.elberex.core.screens.personal_data.data

data class SendPersonalDataErrorResponse(val id: Int, val code: Int, val message: String)
