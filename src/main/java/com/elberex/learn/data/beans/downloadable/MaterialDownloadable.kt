/*
 * Adapts a material's id, nullable URL and size to Downloadable. It acts as a leaf with no inner
 * content and always counts toward size calculation; its type is the class name.
 */
package com.elberex.learn.data.beans.downloadable

import com.elberex.downloadable.Downloadable

class MaterialDownloadable(
    private  val idMaterial: Int,
    private val urlMaterial: String?,
    private val sizeMaterial: Long
): Downloadable {
    override fun getType() = javaClass.name

    override fun getId() = idMaterial
    override fun getUrl() = urlMaterial
    override fun getSize() = sizeMaterial
    override fun getInnerContent(): List<Downloadable>? = null
    override fun neededForSizeCalculation(): Boolean = true
}
