/*
 * Value subtype that adds a size string, empty by default.
 */
package com.elberex.core.screens.personal_data.data.beans

class FileValue : Value() {
    var size: String = ""
}
