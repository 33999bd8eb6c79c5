/*
 * toString returns name, so any view that prints an item's toString shows the city.
 */
package com.elberex.authorization.beans

/**
 * A city of a region; a missing name reads as "".
 */
class CityBean(private val nameValue: String?) {

    val name: String
        get() = nameValue ?: ""

    override fun toString(): String = name
}
