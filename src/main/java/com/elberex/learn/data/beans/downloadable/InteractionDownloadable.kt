/*
 * Adapts an interaction's id, nullable URL and size to the Downloadable interface. It acts as a
 * leaf item with no inner content and always counts toward size calculation.
 */
package com.elberex.learn.data.beans.downloadable

import com.elberex.downloadable.Downloadable

class InteractionDownloadable(
    private val idInteraction: Int,
    private val urlInteraction: String?,
    private val sizeInteraction: Long
) : Downloadable {
    /**
     * Returns the fully qualified class name, which tells these items apart from other
     * Downloadable kinds.
     */
    override fun getType() = javaClass.name

    override fun getId() = idInteraction
    override fun getUrl() = urlInteraction
    override fun getSize() = sizeInteraction
    override fun getInnerContent(): List<Downloadable>? = null
    override fun neededForSizeCalculation(): Boolean = true
}
