/*
 * Callback through which the report list passes on a tap on a component.
 */
package com.elberex.myteam.screens.reports

import com.elberex.core.data.ComponentData

interface ComponentClickListener {
    fun onClickComponent(component: ComponentData)
}
