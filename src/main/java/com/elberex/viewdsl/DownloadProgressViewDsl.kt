/*
 * Builder that inflates the download progress layout without extra setup.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class DownloadProgressViewDsl : InflatebleViewDsl(R.layout.dsl_download_progress)
