/*
 * Loads the contents once the view exists and copies the emitted title, percent and page list into
 * the view. The page list is kept so that a click can report the chosen page and its position back
 * to the longread screen.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Shows the pages of a longread; choosing an unlocked page returns it to the longread screen.
 */
class LongreadContentsPresenter :
    Presenter<LearningProgramsRouter, LongreadContentsView, LongreadContentsInteractor, LongreadContentsArguments>(),
    OnComponentClickListener {

    /**
     * Holds the same ComponentData instances the view shows, so indexOf finds a clicked item's
     * position.
     */
    private val pages = mutableListOf<ComponentData>()

    override fun viewCreated() {
        super.viewCreated()
        interactor.getContents(
            arguments.id,
            arguments.uuid,
            MainThreadEmitBuilder<ComponentData>().onSuccess { contents, _ ->
                (contents.data[TitleComponent::class.java] as? TitleComponent)?.let {
                    view.setContentsTitle(it.title)
                }
                // One value feeds both the text and the bar; a missing ProgressComponent shows 0.
                val percent = (contents.data[ProgressComponent::class.java] as? ProgressComponent)?.count?.toInt() ?: 0
                view.setPercent(percent)
                view.setProgress(percent)
                // Cleared before the refill, so a repeated emission replaces the pages instead of
                // appending to them.
                pages.clear()
                (contents.data[ListComponent::class.java] as? ListComponent)?.let { pages.addAll(it.items) }
                view.setItems(pages)
                view.expandScreen()
            }.onError { it.printStackTrace() }.build()
        )
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A locked page only shows a notice; the sheet stays open and nothing is returned.
        if (item.contains(IsLockComponent)) {
            view.showUnavailableSection()
            return
        }
        val uuid = (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid
        // An item that is not in pages gives position -1 from indexOf.
        router.backWithResult(LongreadContentsResultArgument(uuid, pages.indexOf(item)))
    }
}
