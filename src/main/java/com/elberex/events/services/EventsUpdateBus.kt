/*
 * Provides one app-wide bus for event updates, built on AndroidAppEventBus with the application
 * context.
 */
package com.elberex.events.services

import android.content.Context
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsUpdateBus @Inject constructor(@AppContext context: Context) : AndroidAppEventBus(context)
