package com.elberex.commonresources.downloadables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.downloadable.Downloadable
import java.util.Random

class ApiFileDownloadable(private val file: ApiFile?) : Downloadable {
    override val type: String
        get() = javaClass.name
    override val id: Int
        get() = Random().nextInt()

    override val url: String
        get() = file?.url ?: ""


    override val size: Long
        get() = file?.size ?: 0

    override val innerContent: List<Downloadable>?
        get() = null

    override fun neededForSizeCalculation(): Boolean {
        return true
    }

    /**
     * Equal when both wrap equal files, including two null files; hashCode follows the same file.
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
