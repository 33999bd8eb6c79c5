/*
 * Fetches the ProgramWidgetDtoToComponentDataMapper from the application assembly each time it is
 * invoked, holding no instance of its own between calls.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProgramWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure5 : () -> ProgramWidgetDtoToComponentDataMapper {

    override fun invoke(): ProgramWidgetDtoToComponentDataMapper {
        return BaseApp.getApplication().assembly.getInstance(ProgramWidgetDtoToComponentDataMapper::class.java)
    }
}
