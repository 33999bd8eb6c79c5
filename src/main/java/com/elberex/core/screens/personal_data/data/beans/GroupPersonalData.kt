/*
 * Holds one mutable name that starts as an empty string.
 */
package com.elberex.core.screens.personal_data.data.beans

class GroupPersonalData {
    var name: String = ""
}
