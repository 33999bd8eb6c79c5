/*
 * Training category whose fields can be read but not set from outside.
 */
package com.elberex.myteam.data.beans

class TrainingCategory {
    var id = 0
        private set
    var name: String? = null
        private set
    var order = 0
        private set
    var selected = false
        private set
}
