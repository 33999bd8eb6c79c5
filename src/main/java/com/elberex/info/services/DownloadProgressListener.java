/*
 * Marker type for download progress callbacks that adds nothing to ProgressListener.
 */
package com.elberex.info.services;

import com.elberex.downloadable.ProgressListener;

public interface DownloadProgressListener extends ProgressListener {
}
