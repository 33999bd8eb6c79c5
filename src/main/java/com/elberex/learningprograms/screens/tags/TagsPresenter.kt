/*
 * Loads the tags of one category through the learning-programs interactor and hands the chosen tag
 * title back to whoever opened the screen. viewCreated starts the load. Results arrive on the main
 * thread and either fill the view or show a connection error, and the progress indicator fades out
 * on completion. Clicking a tag cancels pending interactor work, passes a non-empty title to the
 * argument's callback, and then navigates back.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.screens.android.screen.list.ListPresenter

import javax.inject.Inject

class TagsPresenter @Inject constructor() :
    ListPresenter<LearningProgramsRouter, TagsView, LearningProgramsInteractor, TagsArgument>(),
    ChipListener, RowClickListener {

    override fun viewCreated() {
        super.viewCreated()
        // Requests only tags, filtered by the category id from the arguments. A response without a
        // ListComponent is shown as a connection error, like a failed request.
        interactor.getLearningPrograms(
            MainThreadEmitBuilder<ComponentData>()
                .onSuccess { data, _ ->
                    (data.data[ListComponent::class.java] as? ListComponent)?.let {
                        view.showTags(it.items)
                    } ?: view.showConnectionError()
                }
                .onError {
                    view.showConnectionError()
                }
                .onCompleted {
                    view.fadeOutProgress()
                }
                .build(),
            ByCategory(categoryId = arguments.categoryId),
            OnlyTags
        )
    }

    override fun destroy() {
        // No cancel here: the repository is the module's, and the catalogue shown again before this
        // screen is destroyed has already started its reload with the picked tag on it.
        super.destroy()
    }

    override fun onTagClick(tagData: ComponentData) {
        // The cancel runs before the title is checked, so pending work is cancelled even when the
        // click is then ignored.
        interactor.cancel()
        (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle?.let {
            // A missing or empty title leaves the screen open and never calls the callback.
            if (it.isNotEmpty()) {
                arguments.callback(it)
                router.back()
            }
        }
    }

    /**
     * Row clicks are ignored; only tag chips select something.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) = Unit

    fun onBackPressed() {
        router.back()
    }
}
