/*
 * Fetches the FavoriteWidgetDtoToComponentDataMapper from the application assembly each time it is
 * invoked, holding no instance of its own between calls.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper

object ProfileMainInteractorSpecialInlinedLazyInjectClosure2 : () -> FavoriteWidgetDtoToComponentDataMapper {

    override fun invoke(): FavoriteWidgetDtoToComponentDataMapper {
        return BaseApp.getApplication().assembly.getInstance(FavoriteWidgetDtoToComponentDataMapper::class.java)
    }
}
