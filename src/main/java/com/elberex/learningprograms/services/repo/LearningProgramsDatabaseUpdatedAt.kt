/*
 * Holds, for each kind of learning-program record, one list of ids to update and one of ids to
 * delete, beside the server's updated-at lists. The id lists are vars, so a caller can fill them
 * after construction. The network lists are vals, so they are fixed when the object is built.
 * Every field defaults to an empty list, so a caller passes only the kinds it has.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

/**
 * Longread page statistics and deleted longread page files use String ids, while every other id
 * list uses Int. Scorm statistics have update and delete lists but no network list here.
 */
class LearningProgramsDatabaseUpdatedAt(
    var updateLearningPrograms: List<Int> = emptyList(),
    var deleteLearningPrograms: List<Int> = emptyList(),

    var updateLearningProgramStatistics: List<Int> = emptyList(),
    var deleteLearningProgramStatistics: List<Int> = emptyList(),

    var updateMaterials: List<Int> = emptyList(),
    var deleteMaterials: List<Int> = emptyList(),

    var updateMaterialStatistics: List<Int> = emptyList(),
    var deleteMaterialStatistics: List<Int> = emptyList(),

    var updatedLongreadPageStatistics: List<String> = emptyList(),
    var deletedLongreadPageStatistics: List<String> = emptyList(),

    var updatedLongreadPageFilesByLongreadIds: List<Int> = emptyList(),
    var deletedLongreadPageFiles: List<String> = emptyList(),

    var updateScormStatistics: List<Int> = emptyList(),
    var deleteScormStatistics: List<Int> = emptyList(),

    val networkLearningPrograms: List<UpdatedAtDto> = emptyList(),
    val networkLearningProgramStatistics: List<UpdatedAtDto> = emptyList(),
    val networkMaterials: List<UpdatedAtDto> = emptyList(),
    val networkMaterialStatistics: List<UpdatedAtDto> = emptyList(),
    val networkLongreadPagesStatistics: List<LongreadPageStatisticUpdatedAtDto> = emptyList(),
    val networkLongreadPages: List<LongreadPageUpdateDto> = emptyList()
)
