/*
 * Builder that inflates the download buttons layout without extra setup.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class DownloadButtonsViewDsl : InflatebleViewDsl(R.layout.dsl_download_buttons)
