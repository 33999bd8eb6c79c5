/*
 * Holds the reports view's expanded rows, its selected row and a parcelable list state.
 */
package com.elberex.myteam.screens.reports

import android.os.Parcelable

import com.elberex.core.data.ComponentData

class ReportsScreenState(
        val expanded: List<ComponentData>?,
        val selected: ComponentData?,
        val state: Parcelable?
)
