/*
 * Sets up a database helper named events_is_new, at version 3, whose only table is mapped from
 * EventIsNew.
 */
package com.elberex.events.services.sync

import android.content.Context

import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.events.services.EventIsNew
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject

class EventsIsNewDao @Inject constructor(
        @AppContext context: Context
): BaseDaoProvider(context,"events_is_new",null,3) {

        override fun getTables(): Array<Class<*>> {
                return arrayOf(EventIsNew::class.java)
        }

}
