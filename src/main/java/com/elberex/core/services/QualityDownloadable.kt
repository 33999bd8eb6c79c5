/*
 * Groups the downloads for one entity into content shared by all qualities plus one optional
 * bundle per quality name. The selected quality decides what size and inner content report: both
 * combine the shared part with that quality's bundle only. The first quality added through
 * setQualityContent becomes selected if none is, and setQuality can change it to any name.
 * Equality and hashing use only type and id.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable

open class QualityDownloadable(
    val moduleId: Int,
    type: String,
    id: Int,
    private val sharedContent: Downloadable,
    private val qualityContent: HashMap<String, Downloadable> = HashMap(),
    private var currentQuality: String = "") : Downloadable {

    private val entityType: String = type
    private val entityId: Int = id

    override fun getType(): String = entityType

    override fun getId(): Int = entityId

    override fun getUrl(): String? = null

    override fun getSize(): Long = getSize(currentQuality)

    // Property forms of getQuality/setQuality and getQualities; renamed on the JVM so they don't
    // clash with the functions.
    var quality: String
        @JvmName("quality") get() = getQuality()
        @JvmName("quality") set(value) = setQuality(value)

    val qualities: Set<String>
        @JvmName("qualities") get() = getQualities()

    override fun neededForSizeCalculation(): Boolean {
        // пока качество не требуется для рассчета размера, как только будет - можно изменить на true
        return false
    }

    constructor(moduleId: Int, type: String, id: Int, shared: List<Downloadable>) : this(
        moduleId = moduleId,
        type = type,
        id = id,
        sharedContent = ListDownloadable(shared))

    /**
     * The result is the shared size plus the bundle's size: with shared 100 and an HD bundle of
     * 50, HD gives 150, and a quality with no bundle gives 100.
     */
    fun getSize(quality: String) = sharedContent.size + (getQualityContent(quality)?.size ?: 0L)

    override fun getInnerContent(): List<Downloadable> {
        val result = mutableListOf<Downloadable>()
        result.add(sharedContent)
        getQualityContent(currentQuality)?.let { currentQuality ->
            result.add(currentQuality)
        }
        return result
    }

    fun setQualityContent(quality: String, content: List<Downloadable>) {
        // An empty selection means none is chosen yet, so the first quality added becomes current
        // and later additions leave it unchanged.
        if(currentQuality.isEmpty())
            currentQuality = quality
        // Adding the same quality again replaces its bundle.
        qualityContent[quality] = ListDownloadable(content)
    }

    fun getQualityContent(quality: String): Downloadable? {
        return qualityContent[quality]
    }

    fun getForQuality(quality: String): ListDownloadable {
        return ListDownloadable(sharedContent, qualityContent[quality])
    }

    fun getQuality(): String {
        return currentQuality
    }

    /**
     * The name is not checked against the added qualities; an unknown name leaves only the shared
     * content in size and inner content.
     */
    fun setQuality(quality: String) {
        this.currentQuality = quality
    }

    fun hasQuality(quality: String): Boolean {
        return qualityContent.keys.contains(quality)
    }

    fun getQualities(): Set<String> {
        return qualityContent.keys
    }

    override fun equals(other: Any?): Boolean {
        // This matches any Downloadable, not only this class, by type and id.
        return if (other is Downloadable)
            other.type == entityType
                    && other.id == entityId
        else
            false
    }

    override fun hashCode(): Int {
        var result = entityType.hashCode()
        result = 31 * result + entityId
        return result
    }
}
