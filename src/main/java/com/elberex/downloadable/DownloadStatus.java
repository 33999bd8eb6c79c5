/*
 * States that getStatus can report for a downloadable.
 */
package com.elberex.downloadable;

import java.io.Serializable;

public enum DownloadStatus implements Serializable {
    DOWNLOADED, DOWNLOADING, PAUSED, IN_QUEUE, NONE
}
