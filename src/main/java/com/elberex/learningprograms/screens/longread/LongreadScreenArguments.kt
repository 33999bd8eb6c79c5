/*
 * Carries the id, title and download status string that a longread screen is opened with.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.screens.ScreenArguments

class LongreadScreenArguments(val id: Int, val title: String, val downloadStatus: String) : ScreenArguments {
}
