/*
 * Fetches the MonthFocusWidgetDtoToComponentDataMapper from the application assembly each time it
 * is invoked, holding no instance of its own between calls.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure4 : () -> MonthFocusWidgetDtoToComponentDataMapper {

    override fun invoke(): MonthFocusWidgetDtoToComponentDataMapper {
        return BaseApp.getApplication().assembly.getInstance(MonthFocusWidgetDtoToComponentDataMapper::class.java)
    }
}
