/*
 * Holds an event's title, timestamp, required flag, type code and url.
 */
package com.elberex.events.screens.details

class TitleItem(val title: String, val date: Long, val isRequired: Boolean, val type: Int, val url: String)
