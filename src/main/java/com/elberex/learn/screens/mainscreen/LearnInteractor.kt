/*
 * Loads trainings through the compound repository and turns them into view rows for the caller's
 * listener. getData wraps that listener: on success it feeds the non-null arguments to the shared
 * converter, converts, and forwards the rows. Errors pass straight through. On completion it
 * notifies the listener and then clears the converter's arguments, so those arguments stay on the
 * shared converter until then.
 */
package com.elberex.learn.screens.mainscreen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class LearnInteractor @Inject constructor(private val trainingProvider: TrainingProvider,
                                           private val repository: LearnCompoundRepository) : Interactor() {

    /**
     * Taken from the application assembly, not injected, and shared by every getData call on this
     * interactor.
     */
    val converter = BaseApp.getApplication().assembly.getInstance(LearnCacheToViewConverter::class.java)

    /**
     * Метод для доступа к провайдеру для получения объектов с интерфейса.
     */
    fun getTraining(id: Int) = trainingProvider.getObject(id)

    /**
     * Загрузка списка доступных обучений
     */
    fun getData(listener: EmitListener<List<ComponentData>>, arg: Array<out Any?>) {

        // The repository gets arg unchanged, while the converter gets it with nulls removed. For
        // example, [5, null] leads to setArg(5).
        val emitListener = EmitBuilder<LearnDatabaseNewModel>()
                .onSuccess { data, source ->
                    converter.setArg(*arg.filterNotNull().toTypedArray())
                    val viewData = converter.convert(data.trainings)
                    listener.onSuccess(viewData, source)
                }
                .onError {
                    listener.onError(it)
                }.onCompleted {
                    listener.onCompleted()
                    // Arguments are cleared only after listener.onCompleted returns.
                    converter.clearArgs()
                }.build()

        repository.getData(emitListener, arg)
    }

    fun cancelRepository() {
        repository.cancel()
    }

}
