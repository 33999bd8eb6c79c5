/*
 * Declares the downloads_db database at schema version 3 with a single Download table, which
 * BaseDaoProvider rebuilds and copies on upgrade.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.data.beans.Download
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadsDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(
    context,
    "downloads_db",
    null,
    3
) {
    override fun getTables(): Array<Class<*>> {
        return arrayOf(Download::class.java)
    }
}
