/*
 * Keeps learning data in one in-memory model: add merges trainings into it, getByIds reads from
 * it, clear empties only its training list, and clearIsNew edits a cached training in place.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.MemoryStorage
import com.elberex.learn.data.db.training.Training

class LearnMemoryStorage : MemoryStorage<LearnDatabaseNewModel> {
    var cache = LearnDatabaseNewModel()

    override val hasCache: Boolean
        get() = cache.isNotEmpty()


    override fun getByIds(vararg ids: Int): LearnDatabaseNewModel {
        // With no ids the live cache object itself is returned; otherwise a new model holds only
        // the matching trainings, in cache order.
        return if (ids.isNotEmpty()) {
            val trainings = cache.trainings.filter { ids.contains(it.id) }.toMutableList()
            LearnDatabaseNewModel(trainings = trainings)
        } else {
            cache
        }
    }

    override fun clear() {
        cache.trainings = listOf()
    }

    override fun add(newData: LearnDatabaseNewModel) {
        val trainings = cache.trainings.toMutableList()
        // Removing entries equal to the incoming ones before appending keeps equal trainings from
        // appearing twice, and moves them to the end.
        trainings.removeAll(newData.trainings)
        trainings.addAll(newData.trainings)
        cache.trainings = trainings
    }

    fun clearIsNew(id: Int){
        val training = cache.trainings.firstOrNull { it.id == id }
        training?.isNew = false
    }

}
