/*
 * Download-specific name for ProgressListener; it adds no methods.
 */
package com.elberex.core.services;

import com.elberex.downloadable.ProgressListener;

public interface DownloadProgressListener extends ProgressListener{
}
