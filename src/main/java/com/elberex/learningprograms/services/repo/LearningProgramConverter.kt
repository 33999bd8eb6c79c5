/*
 * Turns a learning-programs database snapshot into a nested ComponentData tree: an optional tag
 * block, then one block per category of programs. Callers pass filters to setArgs, which first
 * clears every earlier filter, and then call convert. The filters sit in mutable fields that
 * convert and convertTags both read, so setArgs must run before each conversion. convert filters
 * by category and status, builds the tag block through convertTags, and, unless OnlyTags is set,
 * groups the programs that match the tag and query by category.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.repository.Converter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ById
import com.elberex.learningprograms.data.db.bean.ByQuery
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.data.db.bean.Tag
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramRatingComparator
import com.elberex.learningprograms.services.TagsCache
import java.util.Locale
import java.util.TreeMap
import javax.inject.Singleton

@Singleton
class LearningProgramConverter : Converter<LearningProgramsDatabase, ComponentData> {

    /**
     * Filter arguments from the last setArgs call; null means the filter is not applied.
     */
    private var byTag: ByTag? = null
    private var byQuery: ByQuery? = null
    private var byCategory: ByCategory? = null
    private var onlyTags: OnlyTags? = null
    private var byId: ById? = null
    private var byRatingDecreasing: ByRatingDecreasing? = null
    private var byStatus: ByStatus? = null


    private val learningProgramConverter: com.elberex.learningprograms.LearningProgramConverter =
        BaseApp.getApplication()
            .assembly
            .getInstance(com.elberex.learningprograms.LearningProgramConverter::class.java)

    private val tagMapper: TagMapper = BaseApp.getApplication().assembly.getInstance(TagMapper::class.java)
    private val learningProgramMapper: LearningProgramMapper = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearningProgramMapper::class.java)
    private val learningProgramRatingComparator: LearningProgramRatingComparator = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearningProgramRatingComparator::class.java)
    private val tagsCache: TagsCache = BaseApp
        .getApplication()
        .assembly
        .getInstance(TagsCache::class.java)

    /**
     * Arguments of any other type are ignored; if two arguments share a type, the later one wins.
     */
    fun setArgs(vararg args: Any) {
        dropArgs()
        args.forEach { arg ->
            when (arg) {
                is ByTag -> byTag = arg
                is ByQuery -> byQuery = arg
                is ByCategory -> byCategory = arg
                is OnlyTags -> onlyTags = arg
                is ById -> byId = arg
                is ByRatingDecreasing -> byRatingDecreasing = arg
                is ByStatus -> byStatus = arg
            }
        }

    }

    override fun convert(data: LearningProgramsDatabase): ComponentData {
        // Empty strings and -1 act as "no filter" markers in the checks below.
        val query = byQuery?.query ?: ""
        val selectedTag = byTag?.selectedTag ?: ""
        val categoryId = byCategory?.categoryId ?: -1
        val result = mutableListOf<ComponentData>()
        val statuses = byStatus?.statuses
        var learningPrograms = data.learningPrograms.filter {
            (categoryId == -1 || it.category.id == categoryId)
        }
        // A null or empty status set skips status filtering entirely.
        if (!statuses.isNullOrEmpty()) {
            learningPrograms = learningPrograms.filter {
                statuses.contains(getProgramStatus(it))
            }
        }
        // Tags are ranked from the category- and status-filtered list, before the selected tag and
        // query narrow the programs, so the selected tag does not shrink the tag counts.
        val component = convertTags(learningPrograms)
        if (component != null) {
            result.add(component)
        }
        // With OnlyTags set, the result holds only the tag block, or nothing when no tag
        // qualifies.
        if (onlyTags == null) {
            // The tag must match a name exactly, while the query is a case-insensitive substring
            // of the program name.
            learningPrograms.filter {
                (selectedTag.isEmpty() || containsTagName(it.tags, selectedTag)) && (query.isEmpty() || it.name.lowercase(
                    Locale.getDefault()
                ).contains(query.lowercase(Locale.getDefault())))
            }.groupBy {
                it.category
            }.toSortedMap { c1, c2 ->
                // Equal orders fall back to the id and the name, so no two categories share a key.
                compareValuesBy(c1, c2, { it.order }, { it.id }, { it.name })
            }.entries.forEach {
                val categoryComponent = ComponentData()
                // Deferred sort: a rating filter switches to the rating comparator, otherwise
                // programs go in descending order value.
                val items = {
                    if (byRatingDecreasing != null)
                        it.value.sortedWith(
                            learningProgramRatingComparator
                        )
                    else
                        it.value.sortedByDescending { lp -> lp.order }
                }
                // Counts programs flagged new or checked; the else-if counts a program once even
                // when both flags are set.
                var newItems = 0
                val sort = items.invoke()
                    .map { lp ->
                        val map = learningProgramMapper.map(lp)
                        if (lp.statistic?.isNew == true) {
                            newItems++
                        } else if (lp.statistic?.isChecked == true) {
                            newItems++
                        }
                        map
                    }
                categoryComponent += ListComponent(sort)
                categoryComponent += ParentIdComponent(it.key.id)
                categoryComponent += CategoryTitleComponent(it.key.name)
                // The count component is added only when at least one program qualified.
                if (newItems > 0) categoryComponent += IsNewCountComponent(newItems)
                result.add(categoryComponent)
            }
        }
        // Wraps the tag block and the category blocks in a single list component.
        return ComponentData {
            +ListComponent(result)
        }
    }

    /**
     * Returns null when no tag passes the query filter, so convert adds nothing for tags.
     */
    fun convertTags(learningPrograms: List<LearningProgram>): ComponentData? {
        val selectedTag = byTag?.selectedTag ?: ""
        val query = byQuery?.query ?: ""
        val sortedTags = getSortedTags(learningPrograms, query)
            .takeIf {
                it.isNotEmpty()
            } ?: return null
        // The full ranked list goes to the cache, even when only the top entries are shown below.
        tagsCache.add(sortedTags)
        return ComponentData {
            if (onlyTags == null) {
                +SelectedTagComponent(selectedTitle = selectedTag)
                // For example, with 10 ranked tags the list gets the first 7 mapped tags plus one
                // IsMoreComponent entry, 8 items in all.
                val isMoreAvailable = sortedTags.size > TOP_TAGS_LIMIT
                val tagList = (if (isMoreAvailable) sortedTags.subList(0, TOP_TAGS_LIMIT) else sortedTags)
                    .map { tag -> tagMapper.map(tag) }
                    .toMutableList()
                if (isMoreAvailable) {
                    tagList.add(
                        ComponentData {
                            +IsMoreComponent
                        }
                    )
                }
                +TagListComponent(tags = tagList)
            } else {
                // In OnlyTags mode, every ranked tag becomes a chip with no limit.
                val selectedList = sortedTags.map { tag -> tagMapper.map(tag) }
                +TagChipsComponent(chips = selectedList)
            }
        }
    }

    fun getSortedTags(learnPrograms: List<LearningProgram>, query: String): List<Tag> {
        val resultList = ArrayList<Tag>()
        // Keyed by name, so distinct Tag objects with the same name share one counter and the
        // first one seen stays as the key.
        val countsMap = TreeMap<Tag, Int>() { tag1, tag2 ->
            tag1.name.compareTo(tag2.name)
        }
        for (learnProgram in learnPrograms) {
            val tags = learnProgram.tags
            if (tags.isNotEmpty()) {
                for (tmpTag in tags) {
                    // True when the query is empty or the tag name contains it, ignoring case.
                    val checkSearch = !(query.isNotEmpty() && !tmpTag.name.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault())))
                    if (checkSearch) {
                        val count = countsMap[tmpTag]
                        if (count == null) {
                            countsMap[tmpTag] = 1
                        } else {
                            countsMap[tmpTag] = count + 1
                        }
                    }
                }
            }
        }
        val sortedList = ArrayList<Pair<Int, Tag>>()
        // Entries come in name order, and each is inserted before the first smaller count, so ties
        // keep alphabetical order. With counts a=2, b=3, c=2 the list grows [a], then [b, a], then
        // [b, a, c].
        for ((tag, ids) in countsMap) {
            val pair = Pair(ids, tag)
            val index = index(ids, sortedList)
            sortedList.add(index, pair)
            // Side effect: the tag's order field is overwritten with its program count.
            tag.order = ids
            // resultList is kept in step with sortedList, using the same insert index.
            resultList.add(index, pair.second)
        }

        return resultList
    }

    // Insert position that keeps the list ordered by descending count
    private fun index(order: Int, tags: List<Pair<Int, Tag>>): Int {
        // The strict greater-than places a new entry after every existing entry with an equal
        // count.
        for (i in tags.indices) {
            if (order > tags[i].first) {
                return i
            }
        }
        return tags.size
    }

    /**
     * Case-sensitive exact match on the tag name.
     */
    private fun containsTagName(tags: List<Tag>, tagName: String): Boolean {
        for (tag in tags) {
            if (tag.name == tagName) {
                return true
            }
        }
        return false
    }

    /**
     * Status comes from the material count, via the injected learning-program converter.
     */
    fun getProgramStatus(learnPrograms: LearningProgram): StatusMaterial {
        return learningProgramConverter.getStatus(learningProgramConverter.getMaterialsCount(learnPrograms))
    }

    private fun dropArgs() {
        byTag = null
        byQuery = null
        byCategory = null
        onlyTags = null
        byId = null
        byRatingDecreasing = null
        byStatus = null
    }

    companion object {
        /**
         * Number of tags shown before the "more" entry is appended.
         */
        private const val TOP_TAGS_LIMIT = 7
    }

}
