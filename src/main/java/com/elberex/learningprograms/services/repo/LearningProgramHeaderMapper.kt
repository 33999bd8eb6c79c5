/*
 * Turns one LearningProgram row into the ComponentData for a program header: id, title, optional
 * description, wide image with a stub resource, required and favourite flags, download state,
 * deadline, tags, rating marker and new marker. All work happens in map, which fills one
 * ComponentData inside a single apply block, so each condition only decides whether its component
 * is added. The services are fetched from the application assembly when the mapper is constructed,
 * so the application must be set up before an instance is created. Mapping also writes the
 * downloaded quality back onto the program's own downloadable object.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.repository.Mapper
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.learningprograms.data.db.providers.ProgramDetailsColotSelector
import com.elberex.learningprograms.data.db.providers.ProgramDetailsDictionary
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.services.TagsCache

class LearningProgramHeaderMapper : Mapper<LearningProgram, ComponentData> {

    /**
     * Answers which quality has been downloaded and whether a downloadable is stored locally; used
     * only by the two private helpers at the end.
     */
    private val contextService =
        BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)

    /**
     * These two objects are passed only to the text-type deadline component built in map.
     */
    private val dictionaryDeadline = ProgramDetailsDictionary()
    private val programColorSelector = ProgramDetailsColotSelector()

    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val tagsCache = BaseApp.getApplication().assembly.getInstance(TagsCache::class.java)
    private val deadlineProvider = BaseApp.getApplication().assembly.getInstance(DeadlineProvider::class.java)

    override fun map(from: LearningProgram): ComponentData {
        return ComponentData().apply {
            this += IdComponent(from.id)

            this += TitleComponent(from.name)

            // An empty description adds no DescriptionComponent at all, not an empty one.
            if (from.description.isNotEmpty()) {
                this += DescriptionComponent(from.description)
            }

            this += ImageWideErrorResourceComponent(from.imageWide, errorDescProvider.materialWideStubResource)

            if (from.isRequired) {
                this += IsNecessarilyComponent
            }

            if (from.isFavorite) {
                this += IsFavoriteComponent
            }


            // Only a non-null downloadable with a positive size is handled; a size of 0 adds
            // neither DownloadableComponent nor IsOfflineComponent. Its quality field is
            // overwritten before it is wrapped, so the component carries the downloaded quality.
            // this@apply is needed because inside run, this is the downloadable.
            from.downloadable?.run {
                if (size > 0) {
                    quality = getDownloadedQuality(this)
                    this@apply += DownloadableComponent(this)
                    if (isDownloaded(this)) {
                        this@apply += IsOfflineComponent
                    }
                }
            }

            // A deadline of 0 or less adds no deadline component; endTime becomes 0 when the
            // program has no statistic.
            if (from.deadlineForPassingAt > 0) {
                +deadlineProvider
                    .getComponent(
                        deadline = from.deadlineForPassingAt,
                        deadlineNotice = from.deadlineForPassingNoticeForTime,
                        endTime = from.statistic?.endTime ?: 0,
                        type = "text",
                        dictionary = dictionaryDeadline,
                        colorSelector = programColorSelector
                    )
            }

            // Prefer the program's tags known to the cache; otherwise fall back to all of the program's tags
            val adminTagsNames =
                tagsCache.getList()
                    .filter { from.tags.contains(it) }

            // Each tag becomes its own ComponentData holding a single TagComponent. Because the
            // filter runs over the cache list, the kept tags follow the cache's order. For
            // example, program tags A, B, C with a cache holding only B give a list with just B; a
            // cache holding none of them gives A, B, C.
            val tags =
                if (adminTagsNames.isEmpty()) from.tags
                    .map {
                        ComponentData().apply { this += TagComponent(it.name) }
                    }
                else adminTagsNames
                    .map {
                        ComponentData().apply { this += TagComponent(it.name) }
                    }

            // No tags at all means no TagListComponent is added.
            if (tags.isNotEmpty()) {
                this += TagListComponent(tags)
            }

            // The rating marker is added when any section has any material with isRating set; null
            // sections or null materials count as no match.
            if (from.sections?.any {
                    it.materials?.any { it.isRating } ?: false
                } == true) {
                this += InRatingComponent
            }

            if (from.statistic?.isNew == true) {
                this += IsNewComponent
            }
        }
    }

    /**
     * Thin delegate to contextService; the result replaces the downloadable's quality in map.
     */
    private fun getDownloadedQuality(quality: QualityDownloadable): String {
        return contextService.getDownloadedQuality(quality)
    }

    private fun isDownloaded(downloadable: Downloadable): Boolean {
        return contextService.isLoaded(downloadable)
    }

}
