package com.elberex.core.parser

/**
 * Объект, содержащий в себе [url] с которым связан, а так же имеющий
 * метод получения последовательности сегментов пути [getNextSegmentOrNull]
 */
class Deeplink(link: String) {

    companion object {

        const val FIRST_PATH_SEGMENT = 0
        const val EMPTY_PATH_SEGMENTS = -1
    }

    /** @property url - Парсированный ресурс, с которым связан объект */
    val url: Url = Url(link)

    private var currentPathSegmentIndex: Int = if (url.pathSegments.isEmpty()) EMPTY_PATH_SEGMENTS else FIRST_PATH_SEGMENT

    private val isPastSegmentsEmpty: Boolean
        get() = currentPathSegmentIndex == EMPTY_PATH_SEGMENTS


    private val isFinishProcess: Boolean
        get() = currentPathSegmentIndex >= url.pathSegments.size

    /**
     * @return - текущий сегмент пути, если он не был пуст и не равен строке "null";
     * в этом случае индекс текущего сегмента сдвигается
     */
    fun getNextSegmentOrNull(): String? {
        if (isFinishProcess || isPastSegmentsEmpty) return null
        val nextSegment = url.pathSegments.getOrNull(currentPathSegmentIndex)?.takeIf { it != "null" }
        return nextSegment?.also { currentPathSegmentIndex++ }
    }

    fun getQueryOrNull(key: String): String? {
        return url.queries[key]
    }
}
