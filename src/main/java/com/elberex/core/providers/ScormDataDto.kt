/*
 * Gson target for SCORM progress JSON; scos is looked up by currentSco.
 */
package com.elberex.core.providers

class ScormDataDto(
    val status: String?,
    val currentSco: String?,
    val score: String?,
    val scos: HashMap<String, ScosDto>?
)
