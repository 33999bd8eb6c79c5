/*
 * Shows one user's test answers for a program. On each show or refresh it checks connectivity,
 * fetches the result on the IO dispatcher through the interactor, and passes the header and
 * question components to the view. setData reads the header's typed component map one entry at a
 * time, so an absent entry leaves that part of the view untouched. Coroutines run on the main
 * dispatcher under a SupervisorJob that destroy cancels, so a load still in flight stops when the
 * screen goes away. The reward button opens the next screen only while online.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class ProgramTestAnswersPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : Presenter<MyTeamAndroidRouter, ProgramTestAnswersView, ProgramTestAnswersInteractor, ProgramTestAnswersArg>(),
    OnComponentClickListener, CoroutineScope {

    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    /**
     * A SupervisorJob keeps the scope usable after a child coroutine fails, so later refreshes can
     * still launch.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun isTablet(): Boolean = isTablet

    fun onRefreshClick() {
        getData()
    }

    override fun showed() {
        getData()
        super.showed()
    }

    override fun destroy() {
        super.destroy()
        // Runs after the base teardown; a pending load is cancelled at its next suspension point,
        // so fadeOutProgress is not reached for it.
        coroutineContext.cancel()
    }

    private fun getData() {
        if (interactor.isOnline()) {
            try {
                launch {
                    view.fadeInProgress()
                    try {
                        // Only the interactor call moves to IO; every view call in this block
                        // stays on the main thread.
                        val response = withContext(Dispatchers.IO) {
                            interactor.getData(
                                arguments.userId,
                                arguments.programId,
                                arguments.materialId,
                                arguments.managerId
                            )
                        }
                        // With no success payload the current content stays as it is, but the
                        // reward button check below still runs.
                        response.success?.let {
                            view.setTitle(arguments.userName)
                            val headerData = interactor.getHeaderDataComponent(it)
                            setData(
                                headerData,
                                interactor.getQuestionsComponent(response.success)
                            )
                        }
                        if (interactor.canAssignReward()) {
                            view.showFab()
                        } else {
                            view.hideFab()
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so that cancellation is not reported as a network failure; any
                        // other error shows the toast and then falls through to fadeOutProgress.
                        throw e
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        view.showNoNetworkToast()
                    }
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                // This catch covers only the launch call itself; errors inside the coroutine are
                // handled by the inner catches.
                e.printStackTrace()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun setData(header: ComponentData?, questions: List<ComponentData>?) {
        header?.let {
            // A missing title component or title clears the header title to an empty string.
            view.setTitleHeader((it.data[TitleComponent::class.java] as? TitleComponent)?.title ?: "")
            (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.takeIf { !it.isNullOrEmpty() }
                ?.let {
                    view.showDate(it)
                }
            (it.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // The count is converted with toInt before formatting, and %% prints a literal
                // percent sign, so a count of 87 shows as 87%.
                view.showProgress(
                    String.format("%d%%", it.count.toInt())
                )
            }
            (it.data[StatusComponent::class.java] as? StatusComponent)?.let {
                // Only the first status counts: FAILURE shows the failed style, while any other
                // value or an empty list shows success.
                it.statusMaterials.firstOrNull()?.let { status ->
                    when (status) {
                        StatusMaterial.FAILURE -> view.showProgressFailed()
                        else -> view.showProgressSuccess()
                    }
                } ?: view.showProgressSuccess()
            }
            (it.data[AttemptsComponent::class.java] as? AttemptsComponent)?.let {
                view.setAttempts(
                    stringProvider.getAttempts(it.userTurns, it.maxTurns),
                    stringProvider.getAttemptsText(it.userTurns)
                )
            }
            (it.data[TimeComponent::class.java] as? TimeComponent)?.time?.takeIf { !it.isNullOrEmpty() }
                ?.let {
                    // The program image is shown instead when the time is null or empty, or when
                    // there is no TimeComponent at all.
                    view.setTime(it)
                } ?: view.setImage(arguments.programImage)
        }
        questions?.let {
            view.setData(questions)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    fun onAssignRewardClick() {
        if (interactor.isOnline()) {
            // Connectivity is checked at click time, not taken from the last load.
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showNoNetworkToast()
        }
    }
}
