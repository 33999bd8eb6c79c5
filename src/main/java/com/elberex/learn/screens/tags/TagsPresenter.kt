/*
 * Drives the tags screen. When it is shown, it asks the interactor for the category's tags,
 * filtered by ByCategory and OnlyTags, and pushes the rows into the view on the main thread. A tag
 * tap returns the tag's title through the callback in TagsArgument and then navigates back.
 */
package com.elberex.learn.screens.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.services.repo.ByCategory
import com.elberex.learn.services.repo.OnlyTags
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

class TagsPresenter @Inject constructor() :
    ListPresenter<LearnAndroidRouter, TagsView, TagsInteractor, TagsArgument>(),
    ChipListener, RowClickListener {

    /**
     * Вызывается, когда экран показан: загружает теги категории
     */
    override fun showed() {
        super.showed()
        interactor.getData(MainThreadEmitBuilder<List<ComponentData>>()
            .onSuccess { data, _ ->
                view.showTags(data)
            }
            .onError { }
            .onCompleted {
                view.fadeOutProgress()
            }
            .build(),
            ByCategory(arguments.categoryId),
            OnlyTags)
    }

    /**
     * Когда экран закрыт
     */
    override fun hided() {
        super.hided()
        interactor.cancelRepository()
    }

    /**
     * The safe cast yields null when the row has no TagComponent, and an empty title is ignored,
     * so neither case reports a choice or closes the screen.
     */
    override fun onTagClick(tagData: ComponentData) {
        ((tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle)?.let {
            if (it.isNotEmpty()) {
                // The callback runs before router.back, while this screen is still current.
                arguments.callback.invoke(it)
                router.back()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {

    }

    fun onBackPressed() {
        router.back()
    }
}
