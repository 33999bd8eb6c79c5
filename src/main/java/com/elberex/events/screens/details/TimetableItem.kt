/*
 * Holds timetable text that EventTimetableViewHolder renders as markdown.
 */
package com.elberex.events.screens.details

class TimetableItem(val timetable: String)
