/*
 * Loads trainings from the learn repository, converts them into view data for the More screen and
 * passes results to a listener. It also hands is-new and category lookups to the provider. All
 * three collaborators come from the application's assembly when the interactor is built, not
 * through injection.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.learn.services.repo.LearnCacheToViewConverter
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.learn.services.repo.LearnDatabaseNewModel
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MoreInteractor @Inject constructor() : Interactor() {
    private val repository = BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java)
    private val converter = BaseApp.getApplication().assembly.getInstance(LearnCacheToViewConverter::class.java)
    private val provider = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java)

    fun getData(listener: EmitListener<List<ComponentData>>, vararg arg:Any) {
        repository.getData(EmitBuilder<LearnDatabaseNewModel>()
                .onSuccess { t, s ->
                    converter.setArg(*arg)
                    val list = converter.convert(t.trainings)
                    listener.onSuccess(list, s)
                }
                .onError { listener.onError(it) }
                .onCompleted {
                    listener.onCompleted()
                    // The arguments are cleared only after the listener's completion callback, so
                    // they stay set for every success emitted before it.
                    converter.clearArgs()
                }
                .build(), arg)
    }

    fun clearIsNew(id: Int) = provider.clearIsNew(id)

    fun cancelRepository() = repository.cancel()

    fun getCategory(categoryId: Int) = provider.getCategoryName(categoryId)
}
