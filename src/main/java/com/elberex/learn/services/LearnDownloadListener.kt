/*
 * Callback for reporting a training's new download status to a listener.
 */
package com.elberex.learn.services

import com.elberex.downloadable.DownloadStatus
import com.elberex.learn.data.db.training.Training

interface LearnDownloadListener {
    fun onDownloadStateChanged(training: Training, downloadStatus: DownloadStatus)
}
