/*
 * Drives a list screen of learning programs in one category, narrowed by a selected tag and by a
 * seven-flag sort and status selection. Every reload goes through onFilterApplied, which turns the
 * flags and tag into query objects for the interactor. The success callback flattens nested list
 * components into rows, keeps a title and updates the filter icon. Tag chips, clearing the filter,
 * swipe refresh and showing the screen all end in that reload, and tag changes, hiding and
 * destroying cancel interactor work. Favorite toggles update the row at once and store the change
 * on the IO dispatcher.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.toggle
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ByRatingDecreasing
import com.elberex.learningprograms.data.db.bean.ByStatus
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.screens.main.ProgramsFilterDialog
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LearningProgramMorePresenter : ListPresenter<LearningProgramsRouter, LearningProgramMoreAndroidView, LearningProgramsInteractor, LearningProgramMoreScreenArguments>(),
    ChipListener, RowClickListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()
    /**
     * Set by swipe refresh so that a failed load shows the connection error only in that case; the
     * error callback clears it again.
     */
    private var isRefreshBySwipe = false
    /**
     * Taken from the first category title seen in loaded data and kept for later loads, since it
     * is filled only while empty.
     */
    private var title = ""
    /**
     * Passed to ByTag on every load; it is empty after clearing the filter or when a tag chip has
     * no title.
     */
    private var selectedTag = ""
    private val analyticService: LearningProgramsAnalyitcService =
        BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)


    /**
     * Indexed by the ProgramsFilterDialog constants; this starting value is also the array
     * isFilterWasChanged compares against.
     */
    private var currentSelect = booleanArrayOf(
        true,
        false,
        false,
        false,
        false,
        false,
        false
    )

    override fun onTagClick(tagData: ComponentData) {
        // A chip with IsMoreComponent opens the tags screen, and the chosen tag arrives through
        // the callback; otherwise only a chip with TagComponent changes the tag.
        if ((tagData.data[IsMoreComponent::class.java] as? IsMoreComponent) != null) {
            router.startTagsScreen(arguments.categoryId) {
                selectedTag = it
                showLearningProgram()
            }
        } else {
            if ((tagData.data[TagComponent::class.java] as? TagComponent) != null) {
                interactor.cancel()
                selectedTag = (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: ""
                showLearningProgram()
            }
        }
    }

    override fun onMoreClick(position: Int, categoryTitle: String) {
        super<RowClickListener>.onMoreClick(position, categoryTitle)
    }

    override fun onClearFilterClick() {
        // Keeps the current flags and reloads with no tag.
        interactor.cancel()
        selectedTag = ""
        showLearningProgram()

    }

    override fun showed() {
        super.showed()
        // Any non-empty array replaces the selection, including the all-false default of the
        // arguments class. From then on currentSelect is the same array as arguments.filters, so
        // onSelect writes into it.
        if (arguments.filters.isNotEmpty()) {
            currentSelect = arguments.filters
        }
        onFilterApplied()

    }

    override fun onRefresh() {
        isRefreshBySwipe = true;
        onFilterApplied()
    }

    private fun showLearningProgram() {
        onFilterApplied()
    }

    /**
     * The components are query objects handed to the interactor after the emit builder, in the
     * order given.
     */
    private fun loadLearningProgram(vararg components: Any) {
        interactor.getLearningPrograms(MainThreadEmitBuilder<ComponentData>()
            .onSuccess { t, _ ->
                val listComponent: ListComponent? = t.data[ListComponent::class.java] as? ListComponent
                if (listComponent != null) {
                    setUpMenuFilter()
                    // A row that carries its own ListComponent is replaced by that list's items,
                    // or kept as itself when items is null; other rows pass through unchanged. For
                    // example, two category rows with three items each become six rows.
                    view.setUpListData(listComponent.items.flatMap {
                        val value: ListComponent =
                            it.data[ListComponent::class.java] as? ListComponent
                                ?: return@flatMap listOf(it)
                        if (title.isEmpty()) {
                            (it.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title?.let { title ->
                                this.title = title
                            }
                        }
                        value.items ?: listOf(it)
                    })
                    view.setTitle(title)
                } else view.showConnectionError()
            }
            .onError { exception ->
                if (isRefreshBySwipe) {
                    view.showConnectionError()
                }
                isRefreshBySwipe = false
            }
            .onCompleted {
                // Hides progress on every finished load.
                view.fadeOutProgress()
            }
            .build(), *components)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // "favorites" toggles the favorite; any other argument, null included, opens the details
        // screen when the item has an id.
        when (argument) {
            "favorites" -> onFavoriteItemClick(item)
            else -> (item.data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
                router.startLearnProgramDetailsScreen(id)
            }
        }
    }

    private fun onFavoriteItemClick(itemData: ComponentData) {
        itemData.toggle(IsFavoriteComponent)
        // The state read after the toggle decides both the message and the stored value, and
        // analytics are sent only when a favorite is added.
        val isFavorite = itemData.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            analyticService.sendLearningProgramAddToFavoriteAction()
        } else view.showFavoriteRemovedMessage()
        // The stored write runs on IO and is skipped when the item has no IdComponent.
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                (itemData.data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
                    interactor.setIsFavorite(id, isFavorite)
                }
            }
        }
    }

    fun onFilterClick() {
        view.showFilterDialog(currentSelect)
    }

    /**
     * Builds one load from the flags, the category and the selected tag.
     */
    fun onFilterApplied() {
        var isStatusChosen = false;
        val chosenStatus = ArrayList<StatusMaterial>()

        // A set flag anywhere from ASSIGNED_INDEX to the end counts as a status choice.
        for (i in ProgramsFilterDialog.ASSIGNED_INDEX..currentSelect.size - 1) {
            if (currentSelect[i]) isStatusChosen = true;
        }

        if (currentSelect[ProgramsFilterDialog.ASSIGNED_INDEX]) chosenStatus += StatusMaterial.ASSIGNED
        if (currentSelect[ProgramsFilterDialog.IN_PROGRESS_INDEX]) chosenStatus += StatusMaterial.IN_PROGRESS
        if (currentSelect[ProgramsFilterDialog.ON_REVIEW_INDEX]) chosenStatus += StatusMaterial.ON_CHECKING
        if (currentSelect[ProgramsFilterDialog.FAILED_INDEX]) chosenStatus += StatusMaterial.FAILURE
        if (currentSelect[ProgramsFilterDialog.SUCCESS_INDEX]) chosenStatus += StatusMaterial.SUCCESS

        // The four conditions cover each rating and status combination exactly once, so exactly
        // one load runs. For example, with the rating flag and the FAILED_INDEX flag set, the
        // query is ByCategory, ByTag, ByRatingDecreasing and ByStatus holding FAILURE.
        if (currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && !isStatusChosen) {
            //rating
            loadLearningProgram(
                ByCategory(arguments.categoryId),
                ByTag(selectedTag),
                ByRatingDecreasing
            )

        } else if (!currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && isStatusChosen) {
            //status
            loadLearningProgram(
                ByCategory(arguments.categoryId),
                ByTag(selectedTag),
                ByStatus(chosenStatus)
            )
        }
        if (currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && isStatusChosen) {
            //rating+status
            loadLearningProgram(
                ByCategory(arguments.categoryId),
                ByTag(selectedTag),
                ByRatingDecreasing,
                ByStatus(chosenStatus)
            )
        }
        if (!currentSelect[ProgramsFilterDialog.RATING_DECREASING_INDEX] && !isStatusChosen) {
            //no filter
            loadLearningProgram(ByCategory(arguments.categoryId),
                ByTag(selectedTag)
                )
        }

    }

    /**
     * True whenever the flags differ from the one-true-then-six-false default, so an all-false
     * array also counts as changed.
     */
    private fun isFilterWasChanged(filter: BooleanArray):Boolean{
        return !filter.contentEquals(booleanArrayOf(true,false,false,false,false,false,false))
    }

    fun setUpMenuFilter() {
        if (isFilterWasChanged(currentSelect)){
            view.setFilterActivated()
        }else{
            view.setFilterDefault()
        }
    }


    /**
     * Positions 0 and 1 report a sort change and the others a status change; no reload happens
     * until onFilterApplied is called.
     */
    fun onSelect(position: Int, isSelected: Boolean) {
        currentSelect.set(position, isSelected)
        if (position == 0 || position == 1) {
            analyticService.sendFiltersSortChangeEvent()
        } else {
            analyticService.sendFiltersStatusChangeEvent()
        }
    }

    override fun hided() {
        // Stops outstanding interactor work while the screen is hidden.
        interactor.cancel()
    }

    override fun destroy() {
        interactor.cancel()
    }


}
