/*
 * Wraps a possibly null ApiFile as a Downloadable with no inner content, reporting its url and
 * size, or an empty string and zero when the file is null.
 */
package com.elberex.commonresources.downloadables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.downloadable.Downloadable
import java.util.Random

class ApiFileDownloadable(private val file: ApiFile?) : Downloadable {
    override fun getType(): String = javaClass.name
    override fun getId(): Int = Random().nextInt()

    override fun getUrl(): String = file?.url ?: ""


    override fun getSize(): Long = file?.size ?: 0

    override fun getInnerContent(): List<Downloadable>? = null

    override fun neededForSizeCalculation(): Boolean {
        return true
    }

    /**
     * Two wrappers are equal when their files are equal, so any two null-file wrappers are equal;
     * hashCode below follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? ApiFileDownloadable)
            ?.let { it.file == file }
            ?: false
    }

    override fun hashCode(): Int {
        return file?.hashCode() ?: 0
    }
}
