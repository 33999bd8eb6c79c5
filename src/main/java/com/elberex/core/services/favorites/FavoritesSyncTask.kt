/*
 * A synchronization task that runs an unfiltered favorites fetch and blocks the calling thread
 * until it ends. Any error is caught and exposed through getError instead of being thrown.
 * getResult reports the finished flag, which is true both before load starts and after it returns.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.runBlocking

private const val FAVORITES_SYNC_TASK_NAME = "favorites_sync_task"

class FavoritesSyncTask : Task<Boolean> {
    private val favoritesService: FavoritesService =
            BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    private var finished = true
    private var throwable: Throwable? = null

    override fun getName(): String = FAVORITES_SYNC_TASK_NAME

    override fun getError(): Throwable? = throwable

    override fun load() {
        finished = false

        // runBlocking connects the synchronous load contract to the suspending fetch.
        runBlocking {
            try {
                // With no type given, fetch pulls every kind of favorite and stores the list under
                // a null type.
                favoritesService.fetch()
            } catch (t: Throwable) {
                throwable = t
            }
        }

        // This line is reached even when fetch fails, so getResult alone cannot tell success from
        // failure; callers need getError for that.
        finished = true
    }

    override fun getResult(): Boolean = finished
}
