/*
 * Fills the program description screen from component maps and sends its clicks to other screens.
 * When arguments arrive and the view is already built, setupView reads the header, progress and
 * rating ComponentData and shows or hides each part of the view depending on which component
 * classes are present. The change-mark and reviews clicks check the interactor's online state
 * first, then either call the router with values from the stored arguments or show a no-internet
 * warning.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.data.AverageScoreComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFeedbackAvailableComponent
import com.elberex.core.data.IsFeedbackWatchAvailableComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsOfflineComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.ReviewCountComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class DescriptionDetailsPresenter @Inject constructor(val stringProvider: LearningProgramStringProvider)
    : Presenter<LearningProgramsRouter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(),
        ChipListener {

    /**
     * Rating value passed to the edit-rating screen by onChangeMarkClick.
     */
    private var rating = 0f

    /**
     * The arguments are stored through super before any view work, so the click handlers can read
     * them even if setupView is skipped.
     */
    override fun setArguments(arguments: DescriptionDetailsArguments?) {
        super.setArguments(arguments)
        arguments?.let {
            // If the view is not constructed yet, this call draws nothing.
            if(getView().isConstructed()){
                setupView(it.header, it.programProgressComponent, it.ratingComponent)
            }
        }
    }

    /**
     * Each view call depends only on whether a component class key is present. For example, a
     * header with InRatingComponent and progress maxPoints 0 shows no points text, and a
     * DescriptionComponent whose description is null shows an empty string instead of hiding it.
     */
    private fun setupView(headerComponent: ComponentData?, progressComponent: ComponentData?, ratingComponents: ComponentData?) {
        headerComponent?.let {
            getView().setTitleHeader()
            (it.data[DescriptionComponent::class.java] as? DescriptionComponent) ?.let{ description ->
                getView().showDescription(description.description ?: "")
            } ?: getView().hideDescription()
            (it.data[IsNecessarilyComponent::class.java] as? IsNecessarilyComponent)?.let { _ ->
                getView().showNecessarity()
            }
            (it.data[InRatingComponent::class.java] as? InRatingComponent)?.let { _ ->
                (progressComponent?.data?.get(PointsFromMaxPointsComponent::class.java) as? PointsFromMaxPointsComponent)?.let { points ->
                    if(points.maxPoints > 0) getView().showMayEarnPoints(stringProvider.getCanEarnPointsText(points.maxPoints))
                }
            }
            (it.data[IsOfflineComponent::class.java] as? IsOfflineComponent)?.let { _ ->
               getView().showOffline()
            }
            (it.data[TagListComponent::class.java] as? TagListComponent)?.let { tags ->
                getView().showTags(tags.tags.filter { !(it.data[TagComponent::class.java] as? TagComponent)?.tagTitle.isNullOrEmpty() })
            }
        }

        // Nothing in this block is shown unless the rating data contains
        // IsFeedbackAvailableComponent and an AverageScoreComponent.
        ratingComponents?.let { ratingData ->
            if(ratingData.contains(IsFeedbackAvailableComponent)){
                // A missing ReviewCountComponent gives a count of 0.
                val count = (ratingData.data[ReviewCountComponent::class.java] as? ReviewCountComponent)?.count ?: 0
                (ratingData.data[AverageScoreComponent::class.java] as? AverageScoreComponent)?.let {ratingComponent ->
                    getView().showAwerageScore(ratingComponent.scoreText)
                    // With enough marks, if watching feedback is allowed, the count is shown with
                    // an enabled field. If it is not allowed, an unmarked score shows a disabled
                    // count and a marked score shows change-mark.
                    if(ratingComponent.isMarksEnoughForView){
                        if(!ratingData.contains(IsFeedbackWatchAvailableComponent)){
                            if(!ratingComponent.isScoreMarked){
                                getView().showReviewsCount(count)
                                getView().disableReviewsField()
                            } else {
                                getView().setChangeMark()
                            }
                        } else {
                            getView().showReviewsCount(count)
                            getView().enableReviewsField()
                        }
                    } else {
                        // With too few marks, the reviews count is hidden unless the user has
                        // already marked, and then change-mark is offered.
                        if(ratingComponent.isScoreMarked){
                            getView().setChangeMark()
                        } else {
                            getView().hideReviewsCount()
                        }
                    }
                    // This runs after either branch, so a marked score always flags the user's
                    // review.
                    if(ratingComponent.isScoreMarked){
                        getView().setUserHasReview()
                    }
                }
            }
        }
    }


    override fun onTagClick(tagData: ComponentData) {
    }

    /**
     * Offline, the router is not called and only the warning is shown.
     */
    fun onChangeMarkClick(){
        if(getInteractor().isOnline()) getRouter().startEditRatingScreen(rating, getArguments().programId, true)
        else getView().showNoInternetWarning()
    }

    /**
     * Opens reviews for programId with the passed and feedback flags taken from the arguments, but
     * only when online.
     */
    fun onReviewsClick(){
        if(getInteractor().isOnline()) getRouter().startAssessmentsAndReviewsScreen(getArguments().programId, getArguments().isPassedProgram,
                getArguments().isFeedbackAvailable)
        else getView().showNoInternetWarning()
    }
}
