/*
 * Singleton provider of the "events" database with EventDto as its only table. It is built from
 * the application context.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.services.events.EventDto
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsDao @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "events", null, 7) {
    override fun getTables(): Array<Class<*>> {
        return arrayOf(EventDto::class.java)
    }
}
