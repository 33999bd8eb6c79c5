/*
 * Singleton bus built with the @AppContext context; all dispatch behavior comes from
 * AndroidAppEventBus.
 */
package com.elberex.core.events

import android.content.Context
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MyTeamEventBus @Inject constructor(
        @AppContext context: Context
) : AndroidAppEventBus(context){
}
