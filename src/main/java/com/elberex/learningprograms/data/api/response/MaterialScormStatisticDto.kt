/*
 * Holds a material's raw SCORM data string, plus a mutable update time that starts at 0.
 */
package com.elberex.learningprograms.data.api.response

class MaterialScormStatisticDto(val id: Int, val data: String?) {
    var updatedAt: Long = 0
}
