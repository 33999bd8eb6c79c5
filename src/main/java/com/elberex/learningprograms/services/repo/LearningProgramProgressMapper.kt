/*
 * Builds the progress view data for one learning program from its material counts, rating data and
 * material types. Progress, points, the unsupported-material flag and the in-rating flag are added
 * only when their counts or flags call for them. A status component is added every time.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram

class LearningProgramProgressMapper : Mapper<LearningProgram, ComponentData> {
    private val learningProgramConverter: LearningProgramConverter = run {
        val baseApp = BaseApp.getApplication()
        return@run baseApp.assembly.getInstance(LearningProgramConverter::class.java)
    }

    override fun map(from: LearningProgram): ComponentData {
        // Stays NONE when the program has no counted materials, because getStatus is then never
        // called.
        var status = StatusMaterial.NONE
        return ComponentData {
            val ratingData = learningProgramConverter.getRatingData(from)
            val count = learningProgramConverter.getMaterialsCount(from)
            if (count.maxCount > 0) {
                status = learningProgramConverter.getStatus(count)
            }
            if (count.successCount > 0) {
                // Percent of successful materials, rounded by Math.rint to the nearest whole
                // number with halves going to even: 3 of 7 gives 42.857 and becomes 43, and 1 of 8
                // gives 12.5 and becomes 12.
                val progress =
                    Math.rint((count.successCount.toFloat() / count.maxCount * 100).toDouble()).toFloat()
                plusAssign(ProgressComponent(progress, 100F))
            }
            // Null sections or null material lists count as empty, so a program without them never
            // gets the unsupported flag.
            val materialTypes = from.sections?.flatMap { it.materials ?: listOf() }?.map { it.type } ?: listOf()
            if (materialTypes.any { MaterialTypes.isNotSupported(it) }) {
                + IsMaterialUnsupportedComponent
            }
            if (ratingData.maxPoints > 0) {
                plusAssign(PointsFromMaxPointsComponent(ratingData.earnPoints, ratingData.maxPoints))
            }

            if (ratingData.inRating) {
                plusAssign(InRatingComponent)
            }
            // Added last and without a condition, so every result carries a status, NONE included.
            plusAssign(StatusComponent(status))
        }
    }

}
