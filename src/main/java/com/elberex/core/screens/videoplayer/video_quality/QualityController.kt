/*
 * Decides which video quality to play. A quality chosen in memory comes first; otherwise the
 * user's saved preference from the key-value store is used. That choice is checked against a
 * per-video map of qualities, where true marks a downloaded one. Call setDownloadedQualityMap
 * before reading any quality: with an empty map, every saved choice counts as unavailable and the
 * result falls back to SD.
 */
package com.elberex.core.screens.videoplayer.video_quality

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

class QualityController @Inject constructor(
    private val keyValueStore: KeyValueStore
) {
    private var quality: Quality? = null
    private val availableQuality = HashMap<Quality, Boolean>()
    private val qualityAscList = arrayOf(Quality.SD, Quality.HD)

    val currentQuality: Quality
        get() {
            // The first resolved value is cached here, so later map updates leave it unchanged
            // until setQuality or clearQuality is called.
            return quality ?: userQuality.also { quality = it }
        }

    private val defaultQuality = qualityAscList.first()

    val userQuality: Quality
        get() {
            val getQuality =
                keyValueStore.getString(VIDEO_QUALITY_BY_USER, defaultQuality.name).let {
                    Quality.valueOf(it)
                }
            if (!isAvailable(getQuality))
                return availableQuality.keys.firstOrNull() ?: defaultQuality
            return getQuality
        }

    val downloadedQuality: Quality
        get() {
            // Scans SD before HD, so SD wins when both are downloaded; if neither is downloaded,
            // the user's quality is returned.
            qualityAscList.forEach { quality ->
                if (isDownloaded(quality))
                    return quality
            }
            return userQuality
        }

    fun setQuality(quality: Quality) {
        this.quality = quality
    }

    fun setQualityByUser(quality: Quality) {
        setQuality(quality)
        keyValueStore.setString(VIDEO_QUALITY_BY_USER, quality.name)
    }

    fun clearQuality() {
        this.quality = null
        keyValueStore.setString(VIDEO_QUALITY_BY_USER, Quality.SD.name)
    }

    fun setDownloadedQualityMap(qualityMap: Map<Quality, Boolean>) {
        this.availableQuality.apply {
            clear()
            putAll(qualityMap)
        }
    }

    fun isAvailable(quality: Quality): Boolean {
        return availableQuality.containsKey(quality)
    }

    fun isDownloaded(quality: Quality): Boolean {
        return isAvailable(quality) and availableQuality[quality].let { it == true }
    }

    companion object {
        private const val VIDEO_QUALITY_BY_USER = "video_quality_by_user"
    }
}
