/*
 * Fetches the DeadlineWidgetDtoToComponentDataMapper from the application assembly each time it is
 * invoked, holding no instance of its own between calls.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.DeadlineWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure6 : () -> DeadlineWidgetDtoToComponentDataMapper {

    override fun invoke(): DeadlineWidgetDtoToComponentDataMapper {
        return BaseApp.getApplication().assembly.getInstance(DeadlineWidgetDtoToComponentDataMapper::class.java)
    }
}
