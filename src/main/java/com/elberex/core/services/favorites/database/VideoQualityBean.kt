/*
 * Serializable pair of optional hd and sd video files.
 */
package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

class VideoQualityBean(var hd: ApiFile?, var sd: ApiFile?) : Serializable
