/*
 * Keeps one LearningProgramsDatabase in memory as a MemoryStorage, and reads or writes only its
 * learningPrograms list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.MemoryStorage
import com.elberex.learningprograms.data.db.tables.LearningProgram

class LearningProgramsMemoryStorage : MemoryStorage<LearningProgramsDatabase> {

    private val cache: LearningProgramsDatabase = LearningProgramsDatabase()

    override val hasCache: Boolean
        get() = cache.isNotEmpty

    /**
     * An empty ids array returns the cache object itself, not a filtered copy. Any other ids give
     * a new database holding only the programs whose id matches.
     */
    override fun getByIds(vararg ids: Int): LearningProgramsDatabase =
        if (ids.isEmpty()) cache else LearningProgramsDatabase(cache.learningPrograms.filter { ids.contains(it.id) })

    /**
     * Only learningPrograms is reset; any other state in the cache is left as it is.
     */
    override fun clear() {
        cache.apply {
            learningPrograms = emptyList()
        }
    }

    override fun add(newData: LearningProgramsDatabase) {
        cache.apply {
            learningPrograms = learningPrograms.toMutableList().apply {
                // Entries equal to incoming ones under LearningProgram's equals are dropped first,
                // so re-adding does not duplicate them. For example, cache [A, B] plus [B] gives
                // [A, B], with B moved to the end.
                removeAll(newData.learningPrograms)
                addAll(newData.learningPrograms)
            }
        }
    }
}
