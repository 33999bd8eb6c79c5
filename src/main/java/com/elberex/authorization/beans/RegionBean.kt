/*
 * Region whose nullable raw name and cities are read through getters that give an empty string or
 * an empty list in place of null.
 */
package com.elberex.authorization.beans

class RegionBean(
        val id: Int,
        private val nameValue: String?,
        private val citiesValue: List<CityBean>?)
{

    val cities: List<CityBean>
        get() = citiesValue ?: emptyList()

    val name: String
        get() = nameValue ?: ""

    override fun toString(): String = name
}
