/*
 * Derives progress figures for a learning program from its sections: per-status material counts,
 * an overall status, a pass percentage, rating points and a start-time range. Most methods first
 * flatten every section's materials through getMaterials, but the status counts go through
 * getGroupByRequired, which keeps only required materials when any exist. getStatus and
 * getGlobalStatus take the MaterialsCounterData returned by getMaterialsCount, so that call comes
 * first. Each material's status comes from a StatusMaterialProvider fetched from the application
 * assembly when the converter is built.
 */
package com.elberex.learningprograms

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialStatus
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.services.StatusMaterialProvider

class LearningProgramConverter() {

    private val statusMaterialProvider: StatusMaterialProvider

    init {
        // Resolved once per instance, so the application and its assembly must already be
        // available when the converter is constructed.
        statusMaterialProvider = BaseApp.getApplication().assembly.getInstance(StatusMaterialProvider::class.java)
    }

    /**
     * Класс данных о статистике по материалам курса
     * @param maxCount - максимальное количество материалов, которое можно пройти
     * @param successCount - количество успешно пройденных материалов
     * @param failureCount - количество неуспешно пройденных материалов
     * @param checkingMaterials - количество материалов, которые проверяются модератором
     * @param inProgressMaterials - количество материалов, которые в процессе прохождения
     * @param checkedMaterials - количество проверенных материалов
     */
    data class MaterialsCounterData(
            val maxCount: Int,
            val successCount: Int,
            val failureCount: Int,
            val checkingMaterials: Int,
            val inProgressMaterials: Int,
            val checkedMaterials: Int
    )

    /**
     * Rating totals from getRatingData; inRating is true only when at least one material is marked
     * isRating.
     */
    data class PointsCounterData(
            val maxPoints: Int,
            val earnPoints: Int,
            val inRating: Boolean
    )

    /**
     * Функция возвращающая статистику по прохождению материалов курса
     */
    fun getMaterialsCount(learningProgram: LearningProgram): MaterialsCounterData {
        //по умолчанию значения равны нулю
        var maxCount = 0
        var successCount = 0
        var failureCount = 0
        var checkingMaterials = 0
        var inProgressMaterials = 0
        var checkedMaterials = 0

        //сначала разделяем рекомендуемые и обязательные
        val grouping = getGroupByRequired(learningProgram)

        /**
         * maxCount counts every material in the chosen group, including ones with no statistic,
         * which add to no other counter.
         */
        for (material in grouping) {
            maxCount++

            val statistic = material.statistic
            if (statistic != null) {
                // Counted apart from the status switch, so a checked material can also add to one
                // of the status counters.
                if (statistic.isChecked){
                    checkedMaterials++
                }
               when(getStatusMaterial(statistic)){
                   StatusMaterial.SUCCESS -> successCount++
                   StatusMaterial.FAILURE -> failureCount++
                   StatusMaterial.ON_CHECKING -> checkingMaterials++
                   StatusMaterial.IN_PROGRESS -> inProgressMaterials++
                   StatusMaterial.ASSIGNED -> Unit
                   StatusMaterial.CHECKED -> Unit // not handle
                   else -> Unit
               }
            }
        }

        return MaterialsCounterData(
                maxCount = maxCount,
                successCount = successCount,
                failureCount = failureCount,
                checkingMaterials = checkingMaterials,
                inProgressMaterials = inProgressMaterials,
                checkedMaterials = checkedMaterials
        )
    }

    private fun getGroupByRequired(learningProgram: LearningProgram): List<LearningProgramMaterial> {
        val group = getMaterialsLight(learningProgram).groupBy { it.isRequired }
        // If any required material exists, only required ones are kept; otherwise all non-required
        // ones are. For example, 3 required and 2 optional give 3 ids, while 0 required and 2
        // optional give those 2.
        val listOfIds =
                (group[true] ?: group[false]).orEmpty().map { it.id }
        // Maps the chosen ids back to full materials from getMaterials, which hold the statistic
        // that getMaterialsCount reads.
        return getMaterials(learningProgram).filter { listOfIds.contains(it.id) }
    }


    private fun getMaterialsLight(learningProgram: LearningProgram): List<MaterialLight> {
        val result = ArrayList<MaterialLight>()
        return learningProgram.sections?.let { sections ->
            sections.forEach { section ->
                result.addAll(section.materialLight)
            }
            result
        } ?: emptyList()
    }

    /**
     * Функция возвращающая статус прохождения курса
     */
    fun getStatus(materialsCount: MaterialsCounterData): StatusMaterial {
        // Branches are tried in order, so CHECKED outranks ON_CHECKING, which outranks SUCCESS.
        // With maxCount 0 the success test is 0 == 0, so an empty count reports SUCCESS. By the
        // IN_PROGRESS branch, failures and full success are already excluded, so it only needs one
        // success or one material in progress.
        return when {

            // получен бал, требуется показать результат
            materialsCount.checkedMaterials > 0 -> StatusMaterial.CHECKED

            //Если хоть один материал находится на проверке, то программа тоже на праверке
            materialsCount.checkingMaterials > 0 -> StatusMaterial.ON_CHECKING

            //Если все обязательные материалы пройдены, то программа тоже считается пройденной
            materialsCount.successCount == materialsCount.maxCount -> StatusMaterial.SUCCESS

            //Если в какой-нибудь материал завалили, то и программу тоже
            materialsCount.failureCount != 0 -> StatusMaterial.FAILURE

            //Если не завалили, но и все на проходится и при этом хотя бы один материал в курсе начал проходиться,
            //то это в процессе прохождения
            materialsCount.failureCount == 0
                    && materialsCount.successCount != materialsCount.maxCount
                    && (materialsCount.successCount > 0 || materialsCount.inProgressMaterials > 0) -> StatusMaterial.IN_PROGRESS

            //В остальных случаях назначено
            else -> StatusMaterial.ASSIGNED
        }
    }

    fun getDateRange(learningProgram: LearningProgram): Pair<Long, Long> {
        // Zero start times count as unset and are skipped; Long.MAX_VALUE and 0 are the starting
        // values for the min and the max.
        var startTimeMin = Long.MAX_VALUE
        var startTimeMax = 0L
        for (mat in getMaterials(learningProgram)) {
            val statistic = mat.statistic
            if (statistic != null) {
                if (statistic.startTime != 0L) startTimeMin =
                        Math.min(statistic.startTime, startTimeMin)
                if (statistic.startTime != 0L) startTimeMax =
                        Math.max(statistic.startTime, startTimeMax)
            }
        }
        // No nonzero start time was found, so both ends are 0. For start times 0, 500 and 200 the
        // result is (200, 500).
        if (startTimeMin == Long.MAX_VALUE) startTimeMin = 0
        return Pair(startTimeMin, startTimeMax)
    }


    private fun getMaterials(learningProgram: LearningProgram): List<LearningProgramMaterial> {
        val result = ArrayList<LearningProgramMaterial>()
        // Sections whose materials list is null add nothing; null sections give an empty list.
        return learningProgram.sections?.let { sections ->
            sections.forEach { section ->
                result.addAll(section.materials ?: emptyList())
            }
            result
        } ?: emptyList()
    }

    fun getTests(learningProgram: LearningProgram): List<LearningProgramMaterial>? {
        // Returns null, not an empty list, when the program has no sections; otherwise only
        // materials of type test.
        return learningProgram.sections?.let {
            getMaterials(learningProgram).filter { material ->
                material.type == "test"
            }
        }
    }

    /**
     * Функция возвращающая процент успешно пройденных материалов курса
     */
    fun getPercentPassing(learningProgram: LearningProgram): Int {
        val materialsCount = getMaterialsCount(learningProgram)
        // Uses the required-first counts, so optional materials are ignored when required ones
        // exist. 2 of 3 gives 66.67, rounded to 67; rint rounds halves to even, so 1 of 8 gives
        // 12.5 and then 12. With maxCount 0 the quotient is NaN, which toInt turns into 0.
        return (materialsCount.successCount.toFloat() / materialsCount.maxCount.toFloat() * 100)
                .let { Math.rint(it.toDouble()).toFloat() }.toInt()
    }

    /**
     * Функция возвращающая данные, используемые для подсчета рейтинга
     */
    fun getRatingData(learningProgram: LearningProgram): PointsCounterData {
        var maxPoints = 0
        var earnPoints = 0
        var inRating = false

        // Unlike getMaterialsCount, this walks every material in every section, not only the
        // required group.
        for (mat in getMaterials(learningProgram)) {
            if (mat.isRating) {
                inRating = true

                maxPoints += mat.maxPoints
                val statistic = mat.statistic
                if (statistic != null) {
                    // && binds tighter than ||, so points count for any material in SUCCESS, or
                    // for a video still IN_PROGRESS.
                    if (getStatusMaterial(statistic) == StatusMaterial.SUCCESS
                            || getStatusMaterial(statistic) == StatusMaterial.IN_PROGRESS && mat.type == "video"
                    ) {
                        earnPoints += statistic.points
                    }
                }
            }
        }

        return PointsCounterData(
                maxPoints = maxPoints,
                earnPoints = earnPoints,
                inRating = inRating
        )
    }

    /**
     * CHECKED, ON_CHECKING, IN_PROGRESS and ASSIGNED all map to NOT_PASSED_YET.
     */
    fun getGlobalStatus(materialsCount: MaterialsCounterData): MaterialStatus =
            when (getStatus(materialsCount)) {
                StatusMaterial.SUCCESS -> MaterialStatus.PASSED
                StatusMaterial.FAILURE -> MaterialStatus.FAILED
                else -> MaterialStatus.NOT_PASSED_YET
            }

    /**
     * Every status in this class is read through the provider.
     */
    private fun getStatusMaterial(materialStatistic: LearningProgramMaterialStatistic) =
            statusMaterialProvider.getStatusMaterial(materialStatistic)
}
