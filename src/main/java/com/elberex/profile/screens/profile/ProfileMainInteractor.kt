package com.elberex.profile.screens.profile

/**
 * Profile entry type codes. The values are not in declaration order and must stay distinct.
 */
const val TYPE_CHIEF = 3
const val TYPE_CONTACTS = 1
const val TYPE_FORM_ANSWERS = 4
const val TYPE_GROUPS = 2
const val TYPE_PERSONAL_DATA = 11
