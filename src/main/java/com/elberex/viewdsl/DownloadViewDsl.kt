/*
 * Builder that inflates the download view layout without extra setup.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class DownloadViewDsl : InflatebleViewDsl(R.layout.dsl_download_view)
