/*
 * Holds several ApiFile variants of one picture, which Gson fills from the keys "sm", "md", "lg",
 * "xlg" and "origin". Lookups go through sizeMap, which maps each Size to its file, and
 * getAnySizeUrl walks the nextSize chain SMALL → MEDIUM → LARGE → ORIGIN until it finds a file
 * with a url. Ratio and WideRatio turn requested pixel dimensions into a Size to pass to those
 * lookups. As a Downloadable, the image has no url of its own and reports its present files as
 * ApiFileDownloadable children.
 */
package com.elberex.commonresources.data.api

import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.downloadable.Downloadable
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Random

open class Image() : Serializable, Downloadable {

    @SerializedName("sm")
    var small: ApiFile? = null
    @SerializedName("md")
    var medium: ApiFile? = null
    @SerializedName("origin")
    var origin: ApiFile? = null
    @SerializedName("xlg")
    var xlarge: ApiFile? = null
    @SerializedName("lg")
    var large: ApiFile? = null

    // Creates an image with only the origin file set
    constructor(origin: String) : this() {
        this.origin = ApiFile(origin, -1)
    }

    // Creates an image with only the origin file set
    constructor(origin: ApiFile) : this() {
        this.origin = origin
    }

    /**
     * A file counts as existing only if it is non-null and its url is neither null nor empty.
     */
    private fun existsApiFile(apiFile: ApiFile?) = apiFile != null && !apiFile.url.isNullOrEmpty()

    /**
     * The map is built on first access and keeps the file references present at that moment. If a
     * size field is reassigned later, hasSize, getApiFile and getAnySizeUrl do not see the new
     * file.
     */
    val sizeMap: Map<Size, ApiFile?> by lazy {
        mapOf(
            Size.ORIGIN to origin,
            Size.LARGE to large,
            Size.MEDIUM to medium,
            Size.SMALL to small,
        )
    }

    /** 
     * @return true if image has any size
     */
    fun hasAnySize(): Boolean = sizeMap.filterValues { apiFile -> existsApiFile(apiFile) }.isNotEmpty()

    /** 
     * @param size - required size.
     */
    fun hasSize(size: Size): Boolean = existsApiFile(sizeMap[size])

    /**
     * @param size - required size.
     * @return File of the given size or null if there is none.
     */
    fun getApiFile(size: Size): ApiFile? = sizeMap[size]

    /**
     * @param size - required size, or next size if required size hasn't.
     * @return Url of image or null if size and all next sizes are empty.
     */
    fun getAnySizeUrl(size: Size): String? {
        // Example: for MEDIUM with no medium url but a large one, the loop skips MEDIUM, moves to
        // LARGE and returns its url. ORIGIN has no next size, so the loop ends there and returns
        // null.
        var currentSize: Size? = size
        while (currentSize != null) {
            if (existsApiFile(sizeMap[currentSize])) {
                return sizeMap[currentSize]?.url
            }
            currentSize = currentSize.nextSize
        }
        return null
    }

    /**
     * Checks only that the url is non-null, so an empty origin url still counts here, while
     * hasSize(ORIGIN) would return false.
     */
    fun hasOrigin() = origin?.url != null

    override fun getSize(): Long = -1L

    override fun getType(): String = javaClass.name

    /**
     * Adds the small, medium, large and origin files in that order, skipping null files but
     * keeping files whose url is empty.
     */
    override fun getInnerContent(): List<Downloadable> =
        ArrayList<Downloadable>().apply {
            small?.let { add(ApiFileDownloadable(it)) }
            medium?.let { add(ApiFileDownloadable(it)) }
            large?.let { add(ApiFileDownloadable(it)) }
            origin?.let { add(ApiFileDownloadable(it)) }
        }

    /**
     * Uses the hash of the first non-null file, checked in the order medium, small, large, origin.
     * With none set, each call returns a new random number.
     */
    override fun getId(): Int =
        medium?.hashCode() ?: small?.hashCode() ?: large?.hashCode() ?: origin?.hashCode() ?: Random().nextInt()

    override fun getUrl(): String? = null

    override fun neededForSizeCalculation(): Boolean = false

    /**
     * Kotlin's nullable hashCode gives 0 for a missing file, keeping this consistent with equals
     * over the same four fields.
     */
    override fun hashCode() = ((small.hashCode() * 31 + medium.hashCode()) * 31 + origin.hashCode()) * 31 + large.hashCode()

    override fun equals(other: Any?) =
        other is Image &&
            other.small == small &&
            other.medium == medium &&
            other.origin == origin &&
            other.large == large

    /**
     * Each constant points to the next larger tier declared before it; ORIGIN ends the chain with
     * null.
     */
    enum class Size(val nextSize: Size?) {
        ORIGIN(null),
        LARGE(ORIGIN),
        MEDIUM(LARGE),
        SMALL(MEDIUM),
    }

    enum class Ratio(val width: Int, val height: Int, val size: Size) {
        SMALL(40, 40, Size.SMALL),
        MEDIUM(90, 90, Size.MEDIUM),
        LARGE(136, 136, Size.LARGE),
        ORIGIN(0, 0, Size.ORIGIN),
        ;

        companion object {

            /**
             * Picks the first square tier whose width and height both cover the request. For
             * example, 100×80 fails SMALL (40) and MEDIUM (90 < 100), so it returns LARGE;
             * anything above 136 in either dimension returns ORIGIN.
             */
            fun autosize(width: Int, height: Int): Size {
                if (SMALL.width >= width && SMALL.height >= height) {
                    return SMALL.size
                }

                if (MEDIUM.width >= width && MEDIUM.height >= height) {
                    return MEDIUM.size
                }

                if (LARGE.width >= width && LARGE.height >= height) {
                    return LARGE.size
                }

                return ORIGIN.size
            }
        }
    }

    enum class WideRatio(val width: Int, val height: Int, val size: Size) {
        SMALL(160, 90, Size.SMALL),
        MEDIUM(320, 180, Size.MEDIUM),
        LARGE(640, 360, Size.LARGE),
        ORIGIN(0, 0, Size.ORIGIN),
        ;

        companion object {
            /**
             * Same first-fit rule for 16:9 tiers. For example, 300×200 fits MEDIUM's width (320)
             * but not its height (180 < 200), so it returns LARGE.
             */
            fun autosize(width: Int, height: Int): Size {
                if (SMALL.width >= width && SMALL.height >= height) {
                    return SMALL.size
                }

                if (MEDIUM.width >= width && MEDIUM.height >= height) {
                    return MEDIUM.size
                }

                if (LARGE.width >= width && LARGE.height >= height) {
                    return LARGE.size
                }

                return ORIGIN.size
            }
        }
    }
}
