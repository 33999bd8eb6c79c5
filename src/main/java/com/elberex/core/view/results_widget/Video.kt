/*
 * Holds two ApiFile references for one video, named hd and sd.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

class Video(val hd: ApiFile,val sd: ApiFile)
