/*
 * Holds a title and a url together as one immutable reminder parameter pair.
 */
package com.elberex.core.services.reminder

class ReminderParams(val title: String, val url: String)
