/*
 * Wraps the cmi field map, which Gson reads from the data key.
 */
package com.elberex.core.providers

class ScosDto(
        val data: ScosDataDto
)
