/*
 * PersonalDataText subclass adding no members; the constructor's name becomes the inherited text.
 */
package com.elberex.core.screens.personal_data.data.beans

class PersonalDataDate(name: String) : PersonalDataText(name)
