/*
 * Checks DownloadsDao against the database that AndroidDownloadsDaoProvider opens for the
 * Robolectric app. Rows written through one provider are read back through a new one in the order
 * of their order field. update removes rows by key before it upserts the new ones. Each row wraps
 * a SimpleUrlDownloadable built from a URL and 10.
 */
package com.elberex.objectstore

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.elberex.downloadable.AndroidDownloadsDaoProvider
import com.elberex.downloadable.DatabaseQueueDownloadable
import com.elberex.downloadable.DownloadsDao
import com.elberex.downloadable.Key
import com.elberex.downloadable.SimpleUrlDownloadable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaoExtenderTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * The second argument is the order value that listByOrder sorts by.
     */
    private fun row(url: String, order: Long) =
        DatabaseQueueDownloadable(SimpleUrlDownloadable(url, 10), order, false)

    @Test
    fun rowsAreKeptInTheDatabaseAndReadBackInOrder() {
        val provider = AndroidDownloadsDaoProvider(context)
        // Rows are added as order 2 then 1; reading back a then b shows sorting by order, not by
        // insertion.
        DownloadsDao(provider).addList(listOf(row("http://h/b", 2), row("http://h/a", 1)))
        // Closing before reopening makes the read come from the stored database rather than the
        // open provider.
        provider.close()

        val reopened = DownloadsDao(AndroidDownloadsDaoProvider(context))
        assertEquals(listOf("http://h/a", "http://h/b"), reopened.listByOrder.map { it.url })
    }

    @Test
    fun updateDeletesTheGivenKeysThenUpsertsTheList() {
        val dao = DownloadsDao(AndroidDownloadsDaoProvider(context))
        val first = row("http://h/1", 1)
        val second = row("http://h/2", 2)
        // set starts the table with rows 1 and 2.
        dao.set(listOf(first, second))

        val third = row("http://h/3", 3)
        // Deletes row 1 by its key column and upserts row 3, so 1 and 2 become 2 and 3.
        dao.update(listOf(third), listOf(Key.of(first)), DatabaseQueueDownloadable.COLUMN_KEY)

        assertEquals(listOf("http://h/2", "http://h/3"), dao.listByOrder.map { it.url })
    }
}
