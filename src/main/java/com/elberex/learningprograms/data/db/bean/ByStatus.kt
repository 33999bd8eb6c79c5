package com.elberex.learningprograms.data.db.bean

import com.elberex.commonresources.data.StatusMaterial

/**
 * Conditional-класс: keeps only programs whose passing status is one of [statuses]; an empty list
 * keeps every program.
 */
class ByStatus(
    val statuses: List<StatusMaterial>
)
