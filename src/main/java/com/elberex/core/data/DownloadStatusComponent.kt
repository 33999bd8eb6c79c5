/*
 * Wraps a mutable download status, so it can be updated in place.
 */
package com.elberex.core.data

import com.elberex.downloadable.DownloadStatus

class DownloadStatusComponent(var status: DownloadStatus)
