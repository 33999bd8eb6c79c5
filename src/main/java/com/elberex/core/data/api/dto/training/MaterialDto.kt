package com.elberex.core.data.api.dto.training

/**
 * Training material as received; any field may be missing, and a missing interactions list means
 * none.
 */
class MaterialDto(
    val id: Int?,
    val name: String?,
    val order: Int?,
    val duration: Int?,
    val video: TrainingVideoDto?,
    val interactions: List<InteractionDto>?
)
