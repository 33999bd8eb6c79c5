package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile

/**
 * @param qualityUrl содержит список из ссылок и качества видео *(пример: 240)*.
 * Ключ это качество, значение ссылка для скачивания видео
 */
class VideoComponent(val qualityUrl: Map<String, ApiFile>) {

    /**
     * Builds the map from pairs; with duplicate quality keys the last pair wins.
     */
    constructor(vararg qualityUrlPair: Pair<String, ApiFile>) : this(qualityUrlPair.toMap())
}
