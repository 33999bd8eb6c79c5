/*
 * Loads one user's survey answers on an IO thread and delivers them to the view on the main
 * thread. After that it keeps the pager position, the arrow visibility and the selected indicator
 * in step. The view reports each selected page back through onPageSelected, both from
 * showQuestions and on every swipe, so that method is where currentPosition is updated. The arrow
 * clicks only ask the view to scroll; the page-change callback that follows moves the state.
 */
package com.elberex.myteam.screens.answers_survey_details

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.screens.answers_survey.getErrorCode
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SurveyAnswersDetailsPresenter : Presenter<MyTeamAndroidRouter, SurveyAnswersDetailsView,
        SurveyAnswersDetailsInteractor, SurveyAnswerDetailsArg>() {

    /**
     * Seeded from the arguments before loading, so an arrow click works before the first
     * onPageSelected.
     */
    private var currentPosition: Int = 0
    /**
     * Stays 0 until a load succeeds.
     */
    private var questionSize: Int = 0

    override fun viewCreated() {
        super.viewCreated()
        currentPosition = arguments.selected
        // Registered with addDisposable so it is disposed with the presenter; doFinally hides the
        // progress on success, on error or on disposal.
        addDisposable(interactor.getAnswers(arguments.materialId, arguments.userId, arguments.managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { list, error ->
                    when {
                        // An error is checked first; the view decides from the code whether to
                        // show a notice or the empty view.
                        error != null -> view.showErrorByCode(error.getErrorCode())
                        list != null -> {
                            // This must be set before showQuestions, because the view calls
                            // onPageSelected from inside it and the arrow logic reads
                            // questionSize.
                            questionSize = list.size
                            view.showQuestions(list, arguments.selected)
                        }
                    }
                }
        )
    }

    fun onBackPressed() {
        router.back()
    }

    fun onLeftClick() {
        // currentPosition is not changed here; it moves only when the pager reports the new page.
        view.scrollTo(currentPosition - 1)
    }

    fun onRightClick() {
        view.scrollTo(currentPosition + 1)
    }

    fun onPageSelected(position: Int) {
        currentPosition = position
        view.selectIndicators(position)
        // The single-page case must come first, otherwise position 0 would show a right arrow.
        // With 3 pages: position 0 shows only the right arrow, 2 shows only the left, and 1 shows
        // both.
        when {
            (questionSize == 1) -> {
                view.hideLeftArrow()
                view.hideRightArrow()
            }
            position == 0 -> {
                view.hideLeftArrow()
                view.showRightArrow()
            }
            position == questionSize - 1 -> {
                view.hideRightArrow()
                view.showLeftArrow()
            }
            else -> {
                view.showLeftArrow()
                view.showRightArrow()
            }
        }
    }

    fun onImageClick(image: Image) {
        view.showImage(image)
    }

    fun onCloseImageClick() {
        view.hideImageLayout()
    }

}
