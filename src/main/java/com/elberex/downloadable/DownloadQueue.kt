/*
 * Keeps an ordered download queue and runs one item at a time through the file storage handler.
 * Entries stay sorted by their numeric order, smallest first, and the first entry not paused by
 * the user is the one to run. Every add, removal and pause is mirrored into the items storage, and
 * the queue is rebuilt from that storage on construction. Listeners get onQueued when an entry is
 * new or moved.
 */
package com.elberex.downloadable

import java.util.LinkedList
import java.util.Queue

open class DownloadQueue(
    private val itemsStorage: DownloadQueueStorage,
    private val fileStorageHandler: FileStorageHandler
) {
    /**
     * Sorted by order after each add; front entries may be paused by the user, so getNextItem, not
     * position, finds the runnable item.
     */
    private val downloadQueue = LinkedList<QueueDownloadable>()
    private val progressListeners: MutableList<ProgressListener> = ArrayList()

    /**
     * Listeners must be registered before restoring, since restoring starts an item on the
     * handler.
     */
    init {
        initializeListener()

        restoreQueueFromStorage()
    }

    private fun initializeListener() {
        progressListeners.clear()
        progressListeners.add(DownloadQueueProgressListener(this))
        fileStorageHandler.setListeners(progressListeners)
    }

    fun download(downloadable: Downloadable) {
        // A repeat request for the running item is ignored, unless the handler is paused, in which
        // case it goes on to resume the item.
        if (fileStorageHandler.isCurrentlyDownloading(downloadable) && isPaused().not()) return
        val currentItem = getNextItem()
        val needStartDownload = isPaused() || currentItem == null
        val itemInQueue = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }
        val needPutOnHold = (itemInQueue != null && itemInQueue.isPausedByUser) || needStartDownload
        // Example: with the active item at order 1000 and the handler running, a user-paused item
        // gets 1001 and queues right behind it; with the handler paused it gets 999, sorts ahead
        // and is started. With no active item the current time is used.
        val order = if (needPutOnHold) {
            // Right after the active item, or before it when this one has to start now
            currentItem?.run {
                if (isPausedByUser.not() && needStartDownload.not()) order + 1
                else order - 1
            } ?: System.currentTimeMillis()
        } else System.currentTimeMillis()
        this.addToQueue(
            downloadable,
            order = order,
            orderChanged = needPutOnHold,
        )
        if (needStartDownload) start(downloadable)
    }

    fun downloadImmediately(downloadable: Downloadable) {
        val currentItem = getNextItem()
        // One less than the active item's order puts the new entry ahead of it in the sort, so it
        // becomes the next to run.
        val order = if (currentItem == null) System.currentTimeMillis() else currentItem.order - 1
        if (currentItem != null) stop(currentItem)
        this.addToQueue(
            downloadable,
            order = order,
        )
        start(downloadable)
    }

    private fun addToQueue(
        downloadable: Downloadable,
        order: Long = System.currentTimeMillis(),
        orderChanged: Boolean = false,
        paused: Boolean = false
    ): QueueDownloadable {
        val queueItem = createQueueDownloadable(downloadable, order, paused)
        // Any entry with the same id and type is dropped first, together with its storage record
        // and handler state, so re-adding does not create a duplicate.
        val changed = removeFromQueue(queueItem)
        downloadQueue.add(queueItem)
        itemsStorage.add(queueItem)

        if (downloadQueue.size > 1) {
            downloadQueue.sortBy { it.order }
        }
        // onQueued fires for a new entry or an explicit reorder, not for a plain re-add.
        if (changed == false || orderChanged) {
            progressListeners.forEach { it.onQueued(queueItem.originalDownloadable) }
        }
        return queueItem
    }


    private fun removeFromQueue(downloadable: Downloadable): Boolean {
        val removed = downloadQueue.removeAll { downloadableEquals(it, downloadable) }
        itemsStorage.remove(Key.of(downloadable))
        fileStorageHandler.remove(downloadable)
        return removed
    }

    fun start(downloadable: Downloadable) {
        if (fileStorageHandler.isCurrentlyDownloading(downloadable) && isPaused().not()) return

        fileStorageHandler.download(downloadable)
    }

    /**
     * Flags an item as paused by the user and saves it. If it is the item next to run, or the
     * argument is null, the next unpaused item starts instead, or the handler pauses if none
     * remains.
     */
    fun pause(downloadable: Downloadable?) {
        val queueItem = downloadQueue.firstOrNull {
            downloadableEquals(it, downloadable) && it.isPausedByUser.not()
        }
        val nextItem = getNextItem()
        var currentItem = nextItem?.takeIf {
            it == queueItem || downloadable == null
        }
        if (currentItem != null) {
            currentItem.isPausedByUser = true
            itemsStorage.add(currentItem)
            val next = getNextItem()
            if (next != null && next != currentItem) {
                stop(currentItem.originalDownloadable)
                start(next.originalDownloadable)
            } else {
                fileStorageHandler.pause()
            }
        } else {
            // The item is not the running one, so it is only flagged and saved to storage.
            queueItem?.let {
                it.isPausedByUser = true
                itemsStorage.add(it)
            }
        }
    }

    /**
     * Stops only the handler's work for this item; its queue entry stays.
     */
    fun stop(downloadable: Downloadable) {
        fileStorageHandler.pause()
        fileStorageHandler.remove(downloadable)
    }

    fun itemCompleted(downloadable: Downloadable) {
        removeFromQueue(downloadable)
        getNextItem()?.let {
            start(it.originalDownloadable)
        }
    }

    /**
     * A failure is handled as a user pause, so the next item takes over.
     */
    fun itemError(downloadable: Downloadable, throwable: Throwable) {
        pause(downloadable)
    }

    fun remove(downloadable: Downloadable) {
        removeFromQueue(downloadable)
        getNextItem()?.let {
            start(it.originalDownloadable)
        }
    }

    fun delete(downloadable: Downloadable) {
        fileStorageHandler.delete(downloadable)
        remove(downloadable)
    }


    fun addProgressListener(listener: ProgressListener) {
        progressListeners.add(listener)
    }

    fun removeProgressListener(listener: ProgressListener) {
        progressListeners.remove(listener)
    }

    fun getCurrentItem(): QueueDownloadable? = downloadQueue.firstOrNull()

    /**
     * Skips the first from entries and returns the first one not paused by the user; from 0
     * searches the whole queue.
     */
    fun getNextItem(from: Int = 0): QueueDownloadable? = downloadQueue.takeLast(downloadQueue.size - from).firstOrNull { it.isPausedByUser.not() }

    fun isPaused(): Boolean = fileStorageHandler.isPaused()

    /**
     * Order matters: a downloaded file wins, then the running item reports PAUSED or DOWNLOADING
     * by handler state, then a queued entry reports PAUSED or IN_QUEUE by its flag.
     */
    fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus {
        return when {
            isDownloaded(downloadable) -> DownloadStatus.DOWNLOADED
            downloadableEquals(getNextItem(), downloadable) && fileStorageHandler.isCurrentlyDownloading(downloadable) -> {
                if (isPaused()) DownloadStatus.PAUSED else DownloadStatus.DOWNLOADING
            }
            else -> downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }.let { item ->
                if (item != null) {
                    if (item.isPausedByUser) DownloadStatus.PAUSED
                    else DownloadStatus.IN_QUEUE
                } else DownloadStatus.NONE
            }
        }
    }

    fun getDownloadableFromQueue(id: Int, type: String?): Downloadable? {
        return downloadQueue.firstOrNull { it.id == id && it.type == type }?.originalDownloadable
    }

    fun getDownloadableFromQueue(downloadable: Downloadable): Downloadable? {
        return downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }?.originalDownloadable
    }

    fun isDownloaded(downloadable: Downloadable?) = fileStorageHandler.isDownloaded(downloadable)

    /**
     * Whole percent of bytes on disk against the expected size: 250 of 1000 gives 25.
     */
    fun getActualProgress(downloadable: Downloadable) = fileStorageHandler.getActualSize(downloadable).toFloat().div(downloadable.size).times(100).toInt()

    private fun downloadableEquals(d1: Downloadable?, d2: Downloadable?): Boolean {
        return d1?.id == d2?.id &&
                d1?.type == d2?.type
    }

    /**
     * Starting and then pausing the next item leaves the handler holding it but idle until a later
     * start.
     */
    private fun restoreQueueFromStorage() {
        downloadQueue.addAll(itemsStorage.all.sortedBy { it.order })
        val nextItem = getNextItem()
        if (nextItem != null) {
            start(nextItem.originalDownloadable)
            fileStorageHandler.pause()
        }
    }

    private fun saveQueueToStorage() {
        itemsStorage.addList(downloadQueue)
    }

    fun getQueue(): Queue<Downloadable> {
        return downloadQueue.mapTo(LinkedList()) { it.originalDownloadable }
    }

    /**
     * Subclasses can supply their own entry type; the default ignores the paused argument.
     */
    protected open fun createQueueDownloadable(
        downloadable: Downloadable,
        order: Long,
        paused: Boolean,
    ): QueueDownloadable = SimpleQueueDownloadable(downloadable, order)
}
