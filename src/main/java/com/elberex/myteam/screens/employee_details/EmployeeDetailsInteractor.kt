/*
 * Distinct integer codes from 0 to 5, one per kind of employee detail.
 */
package com.elberex.myteam.screens.employee_details

const val TYPE_PERSONAL_DATA = 0
const val TYPE_CONTACTS = 1
const val TYPE_GROUPS = 2
const val TYPE_CHIEF = 3
const val TYPE_FORM_ANSWERS = 4
const val TYPE_LAST_ACTIVITY = 5
