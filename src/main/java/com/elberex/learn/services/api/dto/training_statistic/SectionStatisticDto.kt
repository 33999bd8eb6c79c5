/*
 * Groups material statistics under one section id, mapped to JSON by field name.
 */
package com.elberex.learn.services.api.dto.training_statistic

class SectionStatisticDto(
    val id: Int,
    val materials: List<MaterialStatisticDto>
)
