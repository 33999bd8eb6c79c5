/*
 * Database provider for a database named downloads at schema version 7, holding one table for
 * queued downloadables.
 */
package com.elberex.services

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.downloadable.DatabaseQueueDownloadable

class ElberexAndroidDownloadsDaoProvider(context: Context) : BaseDaoProvider(context, "downloads", null, 7) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(DatabaseQueueDownloadable::class.java)
    }
}
