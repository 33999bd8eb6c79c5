/*
 * Loads learning data through the shared compound repository and turns its trainings into list
 * rows for the tags screen. The same vararg filters go both to the repository query and to the
 * converter. Repository cancellation is exposed so the presenter can stop loading when the screen
 * hides.
 */
package com.elberex.learn.screens.tags

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor

class TagsInteractor : Interactor() {

    private val repository: LearnCompoundRepository = BaseApp.getApplication().assembly
        .getInstance(LearnCompoundRepository::class.java)

    private val learnCacheToViewConverter: LearnCacheToViewConverter =
        BaseApp.getApplication().assembly.getInstance(LearnCacheToViewConverter::class.java)

    fun getData(emit: EmitListener<List<ComponentData>>, vararg args: Any) {
        repository.getData(
            EmitBuilder<LearnDatabaseNewModel>()
                .onSuccess { data, source ->
                    learnCacheToViewConverter.setArg(*args)

                    val convertedData =
                        learnCacheToViewConverter.convert(data.trainings)

                    emit.onSuccess(convertedData, source)
                }
                .build(), *args
        )
    }

    fun cancelRepository() {
        repository.cancel()
    }
}
