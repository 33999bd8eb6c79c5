/*
 * Turns one LearningProgram row into the ComponentData for a program list item. Besides flags and
 * images, it builds a status list, progress, earned points, the feedback mark, the module, and the
 * program object itself. The statuses list is filled step by step as map runs and is added as one
 * StatusComponent near the end, so every status step must come before that line. Rating and
 * material counts come from LearningProgramConverter, and the services are fetched from the
 * application assembly when the mapper is constructed.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.providers.AdditionalIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.ListLPColorSelector
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.LearningProgramStringProvider

class LearningProgramMapper : Mapper<LearningProgram, ComponentData> {

    private val contextService =
        BaseApp
            .getApplication()
            .assembly
            .getInstance(LearnProgramContextInteractorService::class.java)

    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(AdditionalIconProvider::class.java)
    private val learningProgramConverter =
        BaseApp.getApplication().assembly.getInstance(LearningProgramConverter::class.java)
    private val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

    override fun map(from: LearningProgram): ComponentData {
        // The program name is carried in DescriptionComponent here; no TitleComponent is added.
        return ComponentData {
            +IdComponent(from.id)

            +ImageWideErrorResourceComponent(from.imageWide, errorDescProvider.materialWideStubResource)

            +DescriptionComponent(from.name)

            if (from.isFavorite) {
                +IsFavoriteComponent
            }

            if (from.isRequired) {
                +IsNecessarilyComponent
            }

            // Unlike the header mapping, there is no size check and no DownloadableComponent. The
            // quality is overwritten on any non-null downloadable, and only the offline flag is
            // added.
            from.downloadable?.run {
                quality = getDownloadedQuality(this)
                if (isProgramDownloaded(this)) {
                    +IsOfflineComponent
                }
            }

            // The list always starts with exactly one of NEW or ASSIGNED. For example, a new
            // program with 2 checked materials out of 10 ends up with NEW, CHECKED and then the
            // converter's status.
            val statuses = mutableListOf<StatusMaterial>()
            if (from.statistic?.isNew == true) {
                +IsNewComponent
                statuses.add(StatusMaterial.NEW)
            } else {
                statuses.add(StatusMaterial.ASSIGNED)
            }

            // This adds only the flag component; the CHECKED status below depends on checked
            // material counts instead.
            if (from.statistic?.isChecked == true) {
                +IsCheckedComponent
            }

            val lpScore = learningProgramConverter.getRatingData(from)
            val programProgress = learningProgramConverter.getMaterialsCount(from)
            if (programProgress.checkedMaterials > 0) {
                statuses.add(StatusMaterial.CHECKED)
            }

            // When maxCount is 0, the program gets no converter status, no deadline components and
            // no progress.
            if (programProgress.maxCount > 0) {
                statuses.add(learningProgramConverter.getStatus(programProgress))

                // Two components are built from the same deadline, notice and endTime: a
                // badge-type one and one colored by ListLPColorSelector. endTime falls back to 0
                // without a statistic.
                if (from.deadlineForPassingAt > 0) {
                    +deadlineProvider
                        .getComponent(
                            deadline = from.deadlineForPassingAt,
                            deadlineNotice = from.deadlineForPassingNoticeForTime,
                            endTime = from.statistic?.endTime ?: 0,
                            type = "badge"
                        )

                    +deadlineProvider
                        .getComponent(
                            deadline = from.deadlineForPassingAt,
                            deadlineNotice = from.deadlineForPassingNoticeForTime,
                            endTime = from.statistic?.endTime ?: 0,
                            colorSelector = ListLPColorSelector()
                        )
                }

                // Here FAILURE can only come from getStatus, because the earlier entries are NEW,
                // ASSIGNED or CHECKED. For example, 3 successes out of 8 gives
                // ProgressComponent(3.0, 8.0). Zero successes without FAILURE shows no progress.
                if (programProgress.successCount > 0 || statuses.contains(StatusMaterial.FAILURE)) {
                    +ProgressComponent(programProgress.successCount.toFloat(), programProgress.maxCount.toFloat())
                }
            }

            // The points line appears only when the program can award points at all.
            if (lpScore.maxPoints > 0) {
                +InfoComponent(
                    stringProvider.getPointsFromPointsText(lpScore.earnPoints, lpScore.maxPoints),
                    materialIconProvider.getRatingIcon()
                )
            }

            // The mark uses one decimal in the default locale's format, so 4.26 becomes "4.3", and
            // the decimal separator depends on that locale. isScoreMarked is false when there is
            // no statistic.
            if (from.isFeedbackAvaialable) {
                // The average mark is shown only once at least 5 marks exist
                val mark =
                    if (from.feedbackCount >= 5) String.format("%.1f", from.feedbackAverageMark)
                    else stringProvider.getNotEnoughMarksText()

                +AverageScoreComponent(
                    mark,
                    isMarksEnoughForView = from.feedbackCount >= 5,
                    isScoreMarked = from.statistic?.hasUserFeedback ?: false
                )
            }

            +ModuleComponent(from.moduleId, from.moduleName)

            +StatusComponent(statuses)

            +IsFeminitiveComponent

            +ItemComponent(from)

            +ShowFavoriteComponent
        }
    }

    /**
     * Same delegate as in the header mapper; its result replaces the downloadable's quality.
     */
    private fun getDownloadedQuality(quality: QualityDownloadable): String {
        return contextService.getDownloadedQuality(quality)
    }

    /**
     * A true result is the only way IsOfflineComponent gets added in map.
     */
    private fun isProgramDownloaded(downloadable: Downloadable): Boolean {
        return contextService.isLoaded(downloadable)
    }
}
