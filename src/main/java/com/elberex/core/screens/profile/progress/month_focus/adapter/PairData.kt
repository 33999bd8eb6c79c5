/*
 * Base carrier for the month-focus string sent with widget clicks.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

open class PairData(val monthFocus: String);
