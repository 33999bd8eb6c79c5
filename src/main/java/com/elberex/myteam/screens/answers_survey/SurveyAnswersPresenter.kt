/*
 * Loads a member's survey answers and drives the list screen that shows them. viewCreated starts
 * the first load, and setArguments reloads on tablets when the arguments change. Each load clears
 * the adapter, fetches answers through the interactor on the io scheduler and handles the result
 * on the main thread. Every result first rebuilds the header, then shows the converted answers, a
 * single empty row for an inaccessible interview, or a server error alert. Taps on a question or
 * on the floating button open other screens through the router, but only when the interactor
 * reports the device online.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.data.ComponentData
import com.elberex.core.data.EmptyComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.time.TimeHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SurveyAnswersPresenter @Inject constructor(
    @IsTablet
    private val isTablet: Boolean,
    private val timeHandler: TimeHandler,
    private val errorDescProvider: ErrorDescProvider,
) : ListPresenter<MyTeamAndroidRouter, SurveyAnswersView, SurveyAnswersInteractor, SurveyAnswerArg>() {

    /**
     * The previous arguments are read before super replaces them. A reload happens only on a
     * tablet, only when earlier arguments existed and differ from the new ones, and only once the
     * view is built. On the first call the anchor is null, so loading is left to viewCreated.
     */
    override fun setArguments(arguments: SurveyAnswerArg?) {
        val anchor = this.arguments
        super.setArguments(arguments)
        if (isTablet && anchor != null && anchor != arguments && view.isConstructed) {
            view.fadeInProgress()
            refresh()
        }

    }

    override fun viewCreated() {
        super.viewCreated()
        refresh()
    }

    private fun refresh() {
        view.clearView()
        // Progress is shown on subscribe. The callback receives either a response or a throwable,
        // not both.
        addDisposable(
            interactor.getAnswers(arguments.materialId, arguments.userId,arguments.managerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .subscribe { response, e ->
                    //Header
                    val headerComponents = ComponentData()
                    // The header is rebuilt for every result, failures included. The date row is
                    // added only for a positive timestamp.
                    headerComponents += ImageErrorDescComponent(
                        errorDescProvider.getSurveyErrorDesc(MaterialStatus.NOT_PASSED_YET)
                    )
                    headerComponents += TitleComponent(arguments.materialName)

                    if (arguments.date > 0L) {
                        headerComponents += StringDateComponent(timeHandler.getFormattedDate(arguments.date))
                    }
                    headerComponents += IsHeaderComponent

                    view.showHeader(headerComponents)

                    val emptyComponent = ComponentData()
                    emptyComponent += EmptyComponent
                    if (e != null) {
                        e.printStackTrace()
                        val code = e.getErrorCode()
                        // Only INTERVIEW_DETAILS_NOT_ACCESSIBLE, which getErrorCode gives for an
                        // HTTP 404, shows one empty row instead of the error alert. The return
                        // skips the response handling, since there is no response on this path.
                        if (code != ErrorCodes.INTERVIEW_DETAILS_NOT_ACCESSIBLE) {
                            view.showErrorCode()
                        } else {
                            view.showAnswers(mutableListOf(emptyComponent))
                        }
                        view.showList()
                        return@subscribe
                    }
                    if (response.isError) {
                        val error = response.error
                        val code = error.code
                        // The same rule applies to an error carried inside the response.
                        if (code != ErrorCodes.INTERVIEW_DETAILS_NOT_ACCESSIBLE) {
                            view.showErrorCode()
                        } else {
                            view.showAnswers(mutableListOf(emptyComponent))
                        }
                        view.showList()
                    } else {
                        view.showList()
                        view.hideEmptyView()
                        view.showAnswers(interactor.convert(response.success))
                    }
                }
        )
        view.fadeOutProgress()
    }

    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    /**
     * One is subtracted from the adapter position, so the row at position 1 opens question index
     * 0.
     */
    fun onQuestionClick(adapterPosition: Int) {
        val isConnect = interactor.isOnline()
        if (isConnect) {
            router.startSurveyQuestionDetailsScreen(
                arguments.materialId,
                arguments.userId,
                arguments.managerId,
                adapterPosition - 1
            )
        } else {
            view.showConnectionError()
        }
    }

    fun onFabClick() {
        val isConnect = interactor.isOnline()
        if (isConnect) {
            router.startFabsScreen(arguments.userId,arguments.managerId)
        } else {
            view.showConnectionError()
        }
    }
}
