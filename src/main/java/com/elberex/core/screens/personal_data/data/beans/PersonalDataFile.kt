/*
 * PersonalDataText subclass that passes name up as text and keeps a read-only size string.
 */
package com.elberex.core.screens.personal_data.data.beans

class PersonalDataFile(name: String, val size: String) : PersonalDataText(name)
