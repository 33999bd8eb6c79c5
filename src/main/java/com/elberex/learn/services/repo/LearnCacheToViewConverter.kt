/*
 * Turns a list of trainings into the screen components for a learning catalogue, and builds the
 * detailed material list for each training. Callers first set filter arguments with setArg, or
 * reset them with clearArgs. convert then reads those arguments, refreshes the current user and
 * the certificate-module flag, and builds either a flat list for one category or per-category
 * groups. Each training goes through toData, which counts completed materials, picks a status and
 * calls getMaterialsList. getMaterialsList uses the section, SCORM, HTML and final-test gating
 * helpers below to lock or unlock each entry in order.
 */
package com.elberex.learn.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorResourceComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.ResultComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.StatisticComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.beans.UrlBean
import com.elberex.core.data.common.TestSettings
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.repository.Converter
import com.elberex.core.toBoolean
import com.elberex.core.utils.StringUtils
import com.elberex.learn.data.FinalTestSettingsProvider
import com.elberex.learn.data.beans.CategoryItem
import com.elberex.learn.data.beans.FintestItem
import com.elberex.learn.data.beans.MaterialItem
import com.elberex.learn.data.beans.MaterialType
import com.elberex.learn.data.beans.PresentationItem
import com.elberex.learn.data.beans.PresentationStatus
import com.elberex.learn.data.beans.PresentationType
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.learn.data.beans.downloadable.SectionState
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic
import com.elberex.learn.data.db.tables.training.Material
import com.elberex.learn.data.db.tables.training.Section
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.LearnResourceManager

import java.util.Locale
import java.util.TreeMap

import javax.inject.Inject

import kotlin.math.round

/**
 * Keeps filter arguments and the current user as mutable fields between calls, so each instance
 * carries state across conversions until clearArgs or setArg changes it.
 */
class LearnCacheToViewConverter @Inject constructor(
        private val settingsProvider: FinalTestSettingsProvider,
        private val timeFormatter: TimeFormatter,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val userStorage: UserStorage,
        private val errorDescProvider: ErrorDescProvider,
        private val resourceManager: LearnResourceManager,
) : Converter<List<Training>, List<ComponentData>> {

    /**
     * Set once at construction and refreshed at the start of every convert; the gating helpers
     * read it through testSettings.isAllow(user).
     */
    var user: User
    /**
     * Filter arguments stay null until setArg supplies them; a null field means that filter is not
     * applied in convert.
     */
    private var byTag: ByTag? = null
    private var byQuery: ByQuery? = null
    private var byCategory: ByCategory? = null
    private var onlyTags: OnlyTags? = null
    private var byId: ById? = null
    /**
     * Recomputed at the start of every convert and read later by getMaterialsList, so
     * getMaterialsList only sees a current value when reached through convert.
     */
    private var availableCertificate = false

    init {
        user = userStorage.user
    }

    /**
     * Resets only the filter arguments; user and availableCertificate are left as they are, since
     * convert recomputes both.
     */
    fun clearArgs() {
        byTag = null
        byQuery = null
        byCategory = null
        onlyTags = null
        byId = null
    }

    /**
     * Sorts each argument into its field by runtime type. A later argument of the same type
     * overwrites an earlier one, and arguments of any other type are ignored without an error.
     * Fields not named in this call keep their previous values.
     */
    fun setArg(vararg args: Any) {

        for (arg in args) {
            when (arg) {
                is ByTag -> {
                    byTag = arg
                }
                is ByQuery -> {
                    byQuery = arg
                }
                is ByCategory -> {
                    byCategory = arg
                }
                is OnlyTags -> {
                    onlyTags = arg
                }
                is ById -> {
                    byId = arg
                }
            }
        }
    }

    /**
     * Takes one of two paths. A positive category id gives a tag header plus the trainings of that
     * category. Otherwise the result is a tag header plus one group component per category.
     * OnlyTags cuts either path down to the tag component alone.
     */
    override fun convert(data: List<Training>): List<ComponentData> {
        user = userStorage.user
        availableCertificate = moduleAvailabilityProvider.isModuleAvailable("certificates")
        val result: MutableList<ComponentData> = ArrayList()
        // Missing query or tag arguments become empty strings, and an empty string means "no
        // filter" in the checks below.
        val query: String = byQuery?.query ?: ""
        val tag: String = byTag?.selectedTag ?: ""
        val categoryId: Int? = byCategory?.categoryId
        // A category id of zero or below is treated the same as no category filter and falls
        // through to the grouped view.
        if (categoryId != null && categoryId > 0) {
            val collection: MutableList<Training> = ArrayList()
            for (training in data) {
                // When ById is set, only trainings with that id survive; if none match, the
                // collection stays empty and so does everything built from it.
                if (byId != null && training.id == byId!!.trainingId) {
                    collection.add(training)
                }
            }
            val source: List<Training> =
                    if (byId != null) collection else data
            val filteredTrainings: MutableList<Training> = ArrayList()

            for (training in source) {
                if (categoryId != training.categoryId) {
                    continue
                }
                // In the category path only the tag filters trainings; the text query is passed on
                // to tagsData and narrows the tag list, not the trainings.
                if (tag.isEmpty() || training.tags.contains(tag)) {
                    filteredTrainings.add(training)
                }
            }
            // The tag header is built from the sorted, already filtered trainings, so its counts
            // cover only this category.
            val sorted = filteredTrainings.sortedWith(LearnCacheToViewConverterConvertInlinedSortedByDescendingClosure<Training>())
            val model = tagsData(sorted, query, tag, onlyTags)
            model?.let { result.add(it) }

            // With OnlyTags set, the result holds at most the tag component and no training items.
            if (onlyTags == null) {
                val items: List<ComponentData> = sorted.map { toData(it) }
                result.addAll(items)
            }
        } else {
            // A single-training lookup (ById) gets no tag header in the grouped path.
            if (byId == null) {
                val model = tagsData(data, query, tag, onlyTags)
                model?.let { result.add(it) }
            }
            // With OnlyTags set, returns right after the tag header, so no training groups are
            // built.
            onlyTags?.let { return result }

            val source: List<Training> =
                    if (byId != null) {
                        val collection: MutableList<Training> = ArrayList()
                        for (training in data) {
                            if (byId != null && training.id == byId!!.trainingId) {
                                collection.add(training)
                            }
                        }
                        collection
                    } else {
                        data
                    }
            val filteredTrainings: MutableList<Training> = ArrayList()
            for (training in source) {
                // Name matching is a case-insensitive substring test using the default locale.
                // Both the tag and the query must pass; an empty tag or query always passes.
                val match = (tag.isEmpty() || training.tags.contains(tag)) &&
                        (query.isEmpty() || training.name.toLowerCase(Locale.getDefault())
                                .contains(query.toLowerCase(Locale.getDefault())))
                if (match) {
                    filteredTrainings.add(training)
                }
            }
            // Trainings with a null category form their own group, which later gets parent id 0
            // and an empty title.
            val items = filteredTrainings.groupBy { it.category }
                    .toSortedMap(LearnCacheToViewConverterConvertToSortedMapClosure)
            for ((category, value) in items) {
                val item = ComponentData()
                var countNew = 0
                val list: MutableList<ComponentData> = ArrayList()
                // Each group's trainings are sorted again by a separate comparator before
                // conversion. The loop counts the new ones, which only sets the group's new-count
                // badge.
                for (training in value.sortedWith(LearnCacheToViewConverterSpecialInlinedSortedByDescendingClosure<Training>())) {
                    list.add(toData(training))
                    if (training.isNew) {
                        countNew++
                    }
                }
                item += ListComponent(list)
                // A null category falls back to id 0 and, below, to an empty name.
                val groupCategoryId: Int = category?.id ?: 0
                item += ParentIdComponent(groupCategoryId)
                val categoryName: String = category?.name ?: ""
                item += CategoryTitleComponent(categoryName)
                // The new-count component is added only when at least one training in the group is
                // new, so a missing component means zero.
                if (countNew > 0) {
                    item += IsNewCountComponent(countNew)
                }
                result.add(item)
            }
        }

        return result
    }

    /**
     * Returns null when no tag survives the query filter, so callers add nothing. Otherwise it
     * returns one component holding either a short tag list with the selected tag or the full set
     * of chips.
     */
    private fun tagsData(
            trainings: List<Training>,
            query: String,
            selected: String,
            onlyTags: OnlyTags?,
    ): ComponentData? {
        val tags: List<String> = getSortedTags(trainings, query)
        if (tags.isEmpty()) {
            return null
        }

        val item = ComponentData()
        // Without OnlyTags the list is capped at 7 tags plus a trailing "more" marker. For
        // example, 10 tags give 7 tag elements and one IsMoreComponent element.
        if (onlyTags == null) {
            item += SelectedTagComponent(selected)

            var list: MutableList<ComponentData> = ArrayList()
            for (s in tags.take(7)) {
                val element = ComponentData()
                element += TagComponent(s)
                list.add(element)
            }
            val size = tags.size

            // The marker is added only when tags were actually cut, so exactly 7 tags give no
            // marker.
            if (size > 7) {
                val element = ComponentData()
                element += IsMoreComponent
                list.add(element)
            }
            item += TagListComponent(list)
        } else {
            // In OnlyTags mode every tag is listed, with no cap, no marker and no selected tag.
            var list: MutableList<ComponentData> = ArrayList()
            for(s in tags){
                val element = ComponentData()
                element += TagComponent(s)
                list.add(element)
            }

            item += TagChipsComponent(list)
        }
        return item
    }

    /**
     * Builds the card for one training. It counts how many materials exist and how many are done
     * across the link, files, SCORM, section materials and final test. From that it picks a status
     * and a percentage, then attaches statistics, images and the material list.
     */
    private fun toData(training: Training): ComponentData {
        // Always holds two entries: NEW or NONE first, then exactly one completion status chosen
        // further down.
        val statuses: ArrayList<StatusMaterial> = ArrayList<StatusMaterial>()
        if (training.isNew) {
            statuses.add(StatusMaterial.NEW)
        } else {
            statuses.add(StatusMaterial.NONE)
        }
        val trainingStatistic = training.trainingStatistic
        var completedMaterialsCount = 0.0f
        var materialsCount = 0.0f
        // The link, PDF, HTML and SCORM each add one material to the total when present. Completed
        // credit for link, PDF and HTML comes only from the viewed flags in the training
        // statistic.
        if (!UrlBean.isEmpty(training.url)) {
            materialsCount += 1.0f
        }
        if (!ApiFile.isEmpty(training.pdf)) {
            materialsCount += 1.0f
        }
        if (!ApiFile.isEmpty(training.html)) {
            materialsCount += 1.0f
        }
        if (!ApiFile.isEmpty(training.scorm)) {
            materialsCount += 1.0f
        }
        // A null training statistic gives no completed credit for the link, PDF or HTML.
        trainingStatistic?.let { safeTrainingStatistic ->
            if (safeTrainingStatistic.link.viewed) {
                completedMaterialsCount += 1.0f
            }
            if (safeTrainingStatistic.pdf.viewed) {
                completedMaterialsCount += 1.0f
            }
            if (safeTrainingStatistic.html.viewed) {
                completedMaterialsCount += 1.0f
            }
        }
        // The SCORM status "completed" or "passed" counts here, as in isScormPassed.
        if (isScormPassed(getScormStatus(training))) {
            completedMaterialsCount += 1.0f
        }
        var sectionMaterialsDuration = 0
        var sectionMaterialsUserDuration = 0
        var sectionInteractionsUserScores = 0
        var sectionInteractionsMaxScores = 0
        var inProgressMaterialsCount = 0

        // Trainings without sections contribute no materials here. Flattening all sections lets
        // the loops below work across section boundaries.
        val materialsFlat = training.sections?.flatMap { it.materials } ?: emptyList()
        val materialStatisticsFlatMap = materialsFlat.mapNotNull { it.materialStatistic }
        val interactionsFlatMap = materialsFlat.flatMap { it.interactions }
        val interactionsStatisticsFlatMap = interactionsFlatMap.mapNotNull { it.interactionStatistic }

        materialsFlat.forEach { material ->
            materialsCount += 1

            val materialStatistic = materialStatisticsFlatMap.firstOrNull { it.id == material.id }
            if (materialStatistic != null) {
                // A material counts as completed one unit short of its full duration. For example,
                // with a duration of 120 and a user duration of 119 it is complete, while 50 makes
                // it only in progress. Materials without a statistic count toward the total only.
                if (materialStatistic.userDuration >= material.duration - 1) {
                    completedMaterialsCount += 1f
                } else if (materialStatistic.userDuration > 0) {
                    inProgressMaterialsCount++
                }
            }

            sectionMaterialsDuration += material.duration
        }

        // Scores and durations are summed over every material and interaction. The user totals
        // include only entries that have a statistic.
        interactionsStatisticsFlatMap.forEach {
            sectionInteractionsUserScores += it?.userScores ?: 0
        }
        interactionsFlatMap.forEach {
            sectionInteractionsMaxScores += it?.scores ?: 0
        }
        materialStatisticsFlatMap.forEach {
            sectionMaterialsUserDuration += it?.userDuration ?: 0
        }

        // A final test with no questions is ignored entirely. Otherwise it adds one material, its
        // user scores, and a maximum of scores per question times the question count; for example,
        // 5 per question with 4 questions gives 20.
        training.finalTest?.let { finalTest ->
            val isFinalTestEmpty = finalTest.questions.isEmpty()
            if (!isFinalTestEmpty) {
                sectionInteractionsUserScores += training.finalTest?.finalTestStatistic?.userScores ?: 0
                sectionInteractionsMaxScores += finalTest.scores * finalTest.questions.size
                if (training.finalTest?.finalTestStatistic?.completed == 1) {
                    completedMaterialsCount += 1f
                }

                materialsCount += 1.0f
            }
        }

        // Clamped so the formatted user time never exceeds the total duration, even when the
        // recorded time runs over.
        if (sectionMaterialsUserDuration > sectionMaterialsDuration) {
            sectionMaterialsUserDuration = sectionMaterialsDuration
        }

        // An attempted final test decides the status on its own
        val finalTest = training.finalTest
        // Once the final test has at least one attempt, its score alone decides between SUCCESS
        // and FAILURE. For example, 14 of 20 points is 70%, which succeeds against a percentGood
        // of 70. Without an attempt: all materials done gives SUCCESS, nothing done and nothing
        // started gives ASSIGNED, and anything else gives IN_PROGRESS.
        if (finalTest != null && (finalTest.finalTestStatistic?.currentTurn ?: 0) > 0) {
            val percent = (finalTest.finalTestStatistic?.userScores ?: 0).toFloat() /
                    (finalTest.scores * finalTest.questions.size) * 100.0f
            if (percent >= (finalTest.testSettings?.percentGood ?: 0)) {
                statuses.add(StatusMaterial.SUCCESS)
            } else {
                statuses.add(StatusMaterial.FAILURE)
            }
        } else if (completedMaterialsCount == materialsCount && completedMaterialsCount > 0) {
            statuses.add(StatusMaterial.SUCCESS)
        } else if (!(completedMaterialsCount > 0) && inProgressMaterialsCount <= 0) {
            statuses.add(StatusMaterial.ASSIGNED)
        } else {
            statuses.add(StatusMaterial.IN_PROGRESS)
        }

        val time: String = timeFormatter.formatTrainingUserTime(sectionMaterialsUserDuration, sectionMaterialsDuration)
        val overallTime: String = timeFormatter.formatTrainingTotalTime(sectionMaterialsDuration)
        val result: ResultComponentData = ResultComponentData(getMaterialsList(training, materialStatisticsFlatMap))

        // A single space stands in when there are no materials or the rounded percentage is 0. For
        // example, 1 of 3 completed gives round(33.33) = 33, shown as "33%".
        var percentSectionText = " "
        if (materialsCount > 0) {
            val percentSectionCompleted = round(completedMaterialsCount / materialsCount * 100).toInt()
            if (percentSectionCompleted > 0) {
                percentSectionText = "$percentSectionCompleted%"
            }
        }
        val item = ComponentData()
        item += IdComponent(training.id)
        item += result
        item += StatisticComponentData(time, overallTime, sectionInteractionsUserScores, sectionInteractionsMaxScores)
        item += DescriptionComponent(training.name)
        item += TitleDescriptionComponent(training.name, training.description)
        item += ItemComponent(training)
        item += StatusComponent(statuses)
        // Only a non-null allowPdfSharing yields a settings bean; otherwise a PdfSettingsComponent
        // with null is still attached.
        if(training.testSettings?.allowPdfSharing!=null) {
            val isPdfSharingAllowed = training.testSettings?.allowPdfSharing.toBoolean()
            item += PdfSettingsComponent(PdfSettingsBean(isPdfSharingAllowed))
        } else {
            item += PdfSettingsComponent(null)
        }
        if (training.isNew) {
            item += IsNewComponent
        }
        // The isRating flag drives both the rating component and the necessity component.
        if (training.isRating) {
            item += InRatingComponent
        }
        if (training.isRating) {
            item += IsNecessarilyComponent
        }

        // Progress uses the same float counts as the percentage, so a final test or SCORM package
        // counts one unit like any other material.
        item += ProgressComponent(completedMaterialsCount, materialsCount)
        item += ImageErrorResourceComponent(training.image, errorDescProvider.materialStubResource, true)
        // The wide image is attached only when it has at least one size; there is no stub-only
        // fallback for it.
        training.imageWide?.let { image ->
            if (image.hasAnySize()) {
                item += ImageWideErrorResourceComponent(image, errorDescProvider.materialWideStubResource, true)
            }
        }
        item += InfoComponent(percentSectionText)

        return item
    }

    /**
     * Counts how many trainings carry each tag, keeping only tags that contain the filter
     * case-insensitively. It returns them ordered by count, highest first. The TreeMap comparator
     * fixes the order in which equal counts appear.
     */
    private fun getSortedTags(trainings: List<Training>, filter: String): List<String> {
        val tags: MutableList<String> = ArrayList()
        // Tag text is the key and the number of trainings carrying it is the value; key order
        // follows the given comparator.
        val tagsMap: MutableMap<String, Int> = TreeMap(LearnCacheToViewConverterGetSortedTagsTagCountClosure)
        for (training in trainings) {
            val trainingTags = training.tags
            if (trainingTags == null || trainingTags.isEmpty()) {
                continue
            }
            for (tag in trainingTags) {
                if (filter.isNotEmpty()) {
                    val match: Boolean = tag.toLowerCase(Locale.getDefault()).contains(filter.toLowerCase(Locale.getDefault()))
                    if (!match) {
                        continue
                    }
                }
                // The first sighting stores 1, and each later one adds one. A tag repeated within
                // the same training is therefore counted once per repetition.
                val count: Int? = tagsMap[tag]
                if (count == null) {
                    tagsMap[tag] = 1
                } else {
                    tagsMap[tag] = count + 1
                }
            }
        }
        // An insertion sort by count. Each tag goes before the first entry with a smaller count,
        // so ties keep the map's iteration order. For example, a=2, b=3, c=2 in that order builds
        // [a], then [b, a], then [b, a, c]. The plain tag list is kept in step, using the same
        // index.
        val orderedTags: MutableList<OrderedTag> = ArrayList()
        for ((key, value) in tagsMap) {
            val orderedTag = OrderedTag(value, key)
            val index: Int = index(value, orderedTags)
            orderedTags.add(index, orderedTag)
            tags.add(index, orderedTag.value)
        }
        return tags
    }

    /**
     * Returns the first position whose count is strictly lower than the given one, or the list
     * size. Equal counts therefore land after the existing entries.
     */
    private fun index(order: Int, tags: List<OrderedTag>): Int {
        var i = 0
        val size = tags.size
        while (i < size) {
            if (order > tags[i].order) {
                return i
            }
            i++
        }
        return tags.size
    }

    /**
     * Builds the ordered, mixed-type detail list: an optional certificate, then PDF, link, each
     * section's materials, SCORM, HTML and the final test. Each block starts with a CategoryItem
     * header. A shared running position numbers the entries. Sections unlock in sequence, and
     * SCORM, HTML and the final test depend on the sections before them.
     */
    private fun getMaterialsList(fullTraining: Training, materialStatistics: List<MaterialStatistic>): List<Any> {
        val result: MutableList<Any> = ArrayList()

        // The training's own test settings are merged over the provider's defaults, and the result
        // drives every gating decision below.
        val testSettings = settingsProvider.settings.merge(fullTraining.testSettings)
        // When isAllow(user) is true, this flag bypasses sequential locking for sections,
        // materials, SCORM, HTML and the final test.
        val isAccessRestricted = testSettings.isAllow(user)
        val scormState = getScormStatus(fullTraining)

        // A missing or empty SCORM package, or the bypass flag, counts as finished, so the final
        // test is not blocked by it.
        val isScormFinished = if (isAccessRestricted || fullTraining.scorm == null) {
            true
        } else {
            fullTraining.scorm?.isEmpty() == true || isScormPassed(scormState)
        }

        // HTML counts as finished when it is missing, empty or bypassed, or when the training
        // statistic marks it viewed; a missing statistic counts as not viewed.
        val isHtmlFinished = if (isAccessRestricted || fullTraining.html == null) {
            true
        } else {
            fullTraining.html?.isEmpty() == true || (fullTraining.trainingStatistic?.let { isHtmlPassed(it) }
                    ?: false)
        }

        // The certificate, when present, goes first and takes no position number.
        if (availableCertificate) {
            val certificate = fullTraining.trainingStatistic?.certificate
            certificate?.let { result.add(it) }
        }
        // Running order number of the next item in the list
        var position = 1

        // The PDF gets position 1 when present; position is increased only after a material is
        // added, so absent materials leave no gaps.
        if (!ApiFile.isEmpty(fullTraining.pdf)) {

            result.add(CategoryItem(resourceManager.docsTitle, null))
            val item = MaterialItem(MaterialType.TYPE_PDF, fullTraining.trainingStatistic?.let { isDocumentNew(it) }
                    ?: false)
            val pdfFile = fullTraining.pdf
            val name = pdfFile?.name;
            if (name.isNullOrEmpty()) {
                item.title = resourceManager.pdfDefault
            } else {
                item.title = name
            }
            item.filePdf = fullTraining.pdf
            item.order = position
            // Same rule as in toData: only a non-null allowPdfSharing produces custom settings.
            if(fullTraining.testSettings?.allowPdfSharing!=null) {
                item.customSettings = (PdfSettingsBean(fullTraining.testSettings?.allowPdfSharing.toBoolean()))
            }else{
                item.customSettings = null
            }
            result.add(item)

            position++
        }
        val url: UrlBean? = fullTraining.url
        val value: String? = url?.value
        // The link block appears only when the URL value is non-empty. Blank button text or name
        // fall back to resource defaults.
        if (!StringUtils.isEmpty(value)) {

            result.add(CategoryItem(resourceManager.linksTitle, null))

            val item = MaterialItem(MaterialType.TYPE_LINK, fullTraining.trainingStatistic?.let { isLinkNew(it) }
                    ?: false)
            val urlBtnTitle = fullTraining.url?.title
            if (urlBtnTitle.isNullOrEmpty()) {
                item.customLinkName = resourceManager.linkBtnDefault
            } else {
                item.customLinkName = urlBtnTitle
            }
            val urlName = fullTraining.url?.name
            if (urlName.isNullOrEmpty()) {
                item.title = resourceManager.linkDefault
            } else {
                item.title = urlName
            }
            item.url = fullTraining.url
            // Post-increment assigns the current number and then advances it for the next entry.
            item.order = position++
            result.add(item)
        }
        val sections: List<Section> = fullTraining.sections ?: emptyList()
        // Carries across sections and only ever flips from true to false. It is later reused to
        // lock SCORM, HTML and the final test.
        var isPreviousSectionsPassed = true
        sections.forEachIndexed { index, section ->

            var previousMaterialDuration = 0
            var previousMaterialUserDuration = 0
            var materialPosition = 0

            // The first section is always reachable. A later one needs the previous sections
            // passed, or the bypass from isAllow.
            val isSectionAvailable = isSectionAccessible(isPreviousSectionsPassed, index, testSettings)
            section.materials.forEach { material ->

                val sectionItem = SectionItem()
                sectionItem.name = material.name
                sectionItem.number = position++
                sectionItem.maxProgress = material.duration
                sectionItem.materialId = material.id
                sectionItem.sectionId = section.id
                sectionItem.isSectionAvailable = isSectionAvailable
                // Materials without a statistic keep the SectionItem's default progress.
                val materialStatistic: MaterialStatistic? = materialStatistics.firstOrNull { it.id == material.id }
                if (materialStatistic != null) {
                    sectionItem.progress = materialStatistic.userDuration
                }

                // LOCKED when the section is closed, or when an earlier material in it is
                // unfinished and there is no bypass. PASSED when this material meets
                // isMaterialPassed, and AVAILABLE otherwise.
                sectionItem.state = getMaterialState(
                        isSectionAvailable,
                        materialPosition,
                        previousMaterialDuration,
                        previousMaterialUserDuration,
                        sectionItem.maxProgress,
                        sectionItem.progress,
                        testSettings)

                // A material with no statistic is forced to AVAILABLE when it is the first in an
                // open section or the bypass applies. This replaces a LOCKED or PASSED result from
                // getMaterialState.
                if ((isSectionAvailable && materialPosition == 0 || isAccessRestricted) && materialStatistic == null) {
                    sectionItem.state = SectionState.AVAILABLE
                }
                // Interaction count, maximum and earned scores are summed per material; an
                // interaction without a statistic adds 0 earned points.
                material.interactions.forEach { interaction ->

                    sectionItem.interactionsCount++
                    sectionItem.maxResult = sectionItem.maxResult + interaction.scores
                    sectionItem.result = sectionItem.result + (interaction.interactionStatistic?.userScores
                            ?: 0)
                }
                // The index within the section is 0-based and separate from the list-wide
                // position.
                sectionItem.materialIndex = materialPosition++
                result.add(sectionItem)
                previousMaterialDuration = sectionItem.maxProgress
                previousMaterialUserDuration = sectionItem.progress
            }

            // Only the last material of the section decides whether later sections unlock. An
            // empty section leaves 0 and 0, and isMaterialPassed(0, 0) is true because 0 >= -1.
            if (isPreviousSectionsPassed) {
                isPreviousSectionsPassed = isMaterialPassed(previousMaterialUserDuration, previousMaterialDuration)
            }

            // Sections with no materials get no header at all.
            if (materialPosition > 0) {
                // Inserted just before this section's materials, which are the last
                // materialPosition entries. For example, with 10 entries and 3 materials the
                // header goes at index 7.
                var taskIndex = result.size - materialPosition
                val categoryItem = CategoryItem(section.name
                        ?: "", section.tasks.joinToString("\n"))
                result.add(taskIndex, categoryItem)
            }
        }

        val scorm = fullTraining.scorm
        if (scorm != null && !scorm.isEmpty()) {
            // Known SCORM status strings map to presentation states. Any other value, including
            // the fallback "available", shows as AVAILABLE. The whole item is LOCKED unless the
            // sections are passed or bypassed.
            val scormStatus = if (isAccessRestricted || isPreviousSectionsPassed) {
                when (scormState) {
                    "completed" -> {
                        PresentationStatus.PASSED
                    }
                    "failed" -> {
                        PresentationStatus.FAILED
                    }
                    "not attempted" -> {
                        PresentationStatus.NOT_STARTED
                    }
                    "incomplete" -> {
                        PresentationStatus.NOT_FINISHED
                    }
                    "passed" -> {
                        PresentationStatus.PASSED
                    }
                    else -> {
                        PresentationStatus.AVAILABLE
                    }
                }
            } else {
                PresentationStatus.LOCKED
            }
            // SCORM and HTML take a position number for the item but not for the header.
            val scormName = scorm.name ?: resourceManager.scormSectionTitle
            val scormItem = PresentationItem(position++, scormName, PresentationType.SCORM, scormStatus, scorm)
            result.add(CategoryItem(resourceManager.scormSectionTitle, null))
            result.add(scormItem)

        }
        val html = fullTraining.html
        if (html != null && !html.isEmpty()) {
            result.add(CategoryItem(resourceManager.htmlTitle, null))
            // HTML needs passed or bypassed sections and a finished SCORM package. The bypass flag
            // does not override the SCORM condition here.
            val htmlStatus = if ((isAccessRestricted || isPreviousSectionsPassed) && isScormFinished) {
                if (fullTraining.trainingStatistic?.let { isHtmlPassed(it) } == true) {
                    PresentationStatus.PASSED
                } else {
                    PresentationStatus.AVAILABLE
                }
            } else {
                PresentationStatus.LOCKED
            }
            fullTraining.html?.let { htmlSettings ->
                val htmlName = fullTraining.html?.name ?: resourceManager.htmlSectionTitle
                result.add(PresentationItem(position++, htmlName, PresentationType.HTML, htmlStatus, htmlSettings))
            }
        }
        // A final test is listed even without questions; then its maximum points are 0.
        val finalTest = fullTraining.finalTest
        if (finalTest != null) {

            val fintestItem = FintestItem()
            // The pass threshold uses settings merged with the final test's own settings. The
            // item's settings field instead receives the training-level merge.
            val finalTestSettings = settingsProvider.settings.merge(finalTest.testSettings)
            fintestItem.points = fullTraining.finalTest?.finalTestStatistic?.userScores ?: 0
            fintestItem.attempts = fullTraining.finalTest?.finalTestStatistic?.currentTurn ?: 0
            fintestItem.time = fullTraining.finalTest?.timeLimit ?: 0
            fintestItem.maxPoints = (fullTraining.finalTest?.scores ?: 0) * (fullTraining.finalTest?.questions?.size
                    ?: 0)
            fintestItem.maxAttempts = fullTraining.finalTest?.turnsCount ?: 0
            fintestItem.settings = testSettings
            fintestItem.id = fullTraining.finalTest?.id ?: 0
            // Precedence makes this "bypass, or all three of sections, SCORM and HTML finished",
            // because && binds before ||.
            fintestItem.order = position++
            fintestItem.available = isAccessRestricted || isPreviousSectionsPassed && isScormFinished && isHtmlFinished
            fintestItem.hasImages = finalTest.hasImages()
            // The number in the title matches the order just assigned, because position has
            // already moved on by one.
            fintestItem.title = "${position - 1}. ${resourceManager.fintestName}"
            // The percentage is computed only after at least one attempt. For example, 14 points
            // from 4 questions worth 5 each gives 70.
            if (fullTraining.finalTest?.finalTestStatistic?.currentTurn ?: 0 > 0) {
                fintestItem.persentTest = ((fullTraining.finalTest?.finalTestStatistic?.userScores
                        ?: 0).toFloat() / (finalTest.questions.size * finalTest.scores) * 100.0f).toInt()
            }
            // The percentage is compared against the final test's merged settings.
            if (fintestItem.persentTest >= finalTestSettings.percentGood) {
                fintestItem.success = 1
            }

            result.add(CategoryItem(resourceManager.fintestTitle, null))
            result.add(fintestItem)
        }
        return result
    }

    /**
     * The PDF is shown as new until the training statistic marks it viewed.
     */
    private fun isDocumentNew(trainingStatistic: TrainingStatistic): Boolean {
        return !trainingStatistic.pdf.viewed
    }

    private fun isLinkNew(trainingStatistic: TrainingStatistic): Boolean {
        return !trainingStatistic.link.viewed
    }

    /**
     * Only the SCORM statuses "completed" and "passed" count as passed; "failed", "incomplete" and
     * the "available" fallback do not.
     */
    private fun isScormPassed(status: String): Boolean {
        return "completed" == status || "passed" == status
    }

    private fun isHtmlPassed(trainingStatistic: TrainingStatistic): Boolean {
        return trainingStatistic.html.viewed;
    }

    /**
     * A null training or a section count of 0 counts as passed. Otherwise the total over all
     * counted sections decides.
     */
    private fun isSectionsPassed(fullTrainingWithStatistic: Training?): Boolean {
        if (fullTrainingWithStatistic != null) {
            val count = fullTrainingWithStatistic.sectionCount
            return count == 0 || isPrevSectionsPassed(fullTrainingWithStatistic, count)
        }
        return true
    }

    /**
     * Sums one list's durations and user durations and tests the totals, so a long finished
     * material can make up for a short unfinished one.
     */
    private fun isPrevSectionsPassedNew(materials: List<Material>): Boolean {
        var sectionMaterialsDuration = 0
        var sectionMaterialsUserDuration = 0
        for (material in materials) {
            material.materialStatistic?.let { statistic ->
                sectionMaterialsUserDuration += statistic.userDuration
            }
            sectionMaterialsDuration += material.duration
        }

        return isMaterialPassed(sectionMaterialsUserDuration, sectionMaterialsDuration);
    }

    /**
     * Adds up durations and user durations over sections 0 to sectionPosition - 1. Indexes outside
     * the section list are skipped, and the sums are tested once with isMaterialPassed.
     */
    private fun isPrevSectionsPassed(
            fullTrainingWithStatistic: Training,
            sectionPosition: Int,
    ): Boolean {

        var sectionMaterialsDuration = 0
        var sectionMaterialsUserDuration = 0
        var i = 0
        while (i < sectionPosition) {
            val section = getSection(fullTrainingWithStatistic, i)
            if (section != null) {
                for (material in section.materials) {
                    material.materialStatistic?.let { statistic ->
                        sectionMaterialsUserDuration += statistic.userDuration
                    }
                    sectionMaterialsDuration += material.duration
                }
            }
            i++
        }

        return isMaterialPassed(sectionMaterialsUserDuration, sectionMaterialsDuration);
    }

    /**
     * Falls back to "available" when there is no SCORM statistic or its status is null; that value
     * maps to AVAILABLE and does not count as passed.
     */
    private fun getScormStatus(training: Training): String {
        training.scormStatistic?.let { statistic ->
            statistic.status?.let { return it }
        }
        return "available"
    }

    /**
     * The first section is always accessible, as is any section after passed ones or when isAllow
     * grants the current user a bypass.
     */
    private fun isSectionAccessible(
            isPreviousSectionsPassed: Boolean,
            sectionPosition: Int,
            testSettings: TestSettings,
    ): Boolean {
        return (sectionPosition == 0
                || isPreviousSectionsPassed
                || testSettings.isAllow(user))
    }

    /**
     * Availability comes before progress: a locked material never reports PASSED, whatever its
     * recorded time.
     */
    private fun getMaterialState(
            sectionAvailable: Boolean,
            materialIndex: Int,
            previousMaterialDuration: Int,
            previousMaterialUserDuration: Int,
            currentMaterialDuration: Int,
            currentMaterialUserDuration: Int,
            testSettings: TestSettings,
    ): SectionState {
        return if (isMaterialAvailable(
                        sectionAvailable,
                        materialIndex,
                        previousMaterialUserDuration,
                        previousMaterialDuration,
                        testSettings)) {
            if (isMaterialPassed(currentMaterialUserDuration, currentMaterialDuration)) {
                SectionState.PASSED
            } else {
                SectionState.AVAILABLE
            }
        } else {
            SectionState.LOCKED
        }
    }

    /**
     * Returns null for a null training, missing sections or an index outside the list, instead of
     * throwing.
     */
    private fun getSection(fullTrainingWithStatistic: Training?, sectionPosition: Int): Section? {
        fullTrainingWithStatistic?.let {
            val sections = it.sections
            if (sections != null && sectionPosition in sections.indices) {
                return sections[sectionPosition]
            }
        }
        return null
    }

    /**
     * Needs an open section. Inside it, the first material is always available, and later ones
     * need the previous material passed or the isAllow bypass.
     */
    private fun isMaterialAvailable(
            sectionAvailable: Boolean,
            materialIndex: Int,
            previousMaterialUserDuration: Int,
            previousMaterialDuration: Int,
            testSettings: TestSettings,
    ): Boolean {
        return sectionAvailable && (materialIndex == 0 || isMaterialPassed(
                previousMaterialUserDuration,
                previousMaterialDuration) || testSettings.isAllow(user))
    }

    /**
     * Passes at 95% of the duration, or at one unit short of it. For example, 95 of 100 passes by
     * percentage, and 9 of 10 passes by the one-unit rule. A zero duration gives NaN for the
     * percentage, but 0 >= -1 still passes.
     */
    private fun isMaterialPassed(userDuration: Int, materialDuration: Int): Boolean {
        return (userDuration.toFloat() / materialDuration * 100.0f) >= 95 || userDuration >= materialDuration - 1
    }

    /**
     * Pairs a tag's count with its text during the count-ordered insertion in getSortedTags.
     */
    class OrderedTag(val order: Int, val value: String)
}
