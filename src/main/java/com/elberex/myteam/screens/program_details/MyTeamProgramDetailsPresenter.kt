/*
 * Drives the program-details screen: it loads program data through the interactor on the IO
 * dispatcher, pushes header fields and sections to the view on Main, and turns component clicks
 * into navigation or toasts. The first load runs from viewCreated, and on tablets new arguments
 * trigger another load. setData stores the program image that a later click passes to the answers
 * screen. Every coroutine runs under one SupervisorJob, which destroy cancels.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTeamProgramDetailsPresenter @Inject constructor(
    @param:IsTablet val isTablet: Boolean
) : Presenter<MyTeamAndroidRouter, MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor,
    MyTeamProgramDetailsArg>(), OnComponentClickListener, CoroutineScope {

    /**
     * Click handling checks connectivity here, while loading and reward assignment use
     * interactor.isOnline instead.
     */
    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Stays an empty Image until setData sees an ImageComponent, so a click before the first load
     * passes this empty image on.
     */
    private var programImage: Image = Image()

    /**
     * One SupervisorJob is shared by every launch, so it is the parent of all of them.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        // Cancels the shared job and every coroutine launched from it.
        coroutineContext.cancel()
    }

    /**
     * The checks run in order and the first match wins; for example, an item that is both
     * unsupported and clickable only shows the unsupported toast.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (networkStateProvider.isConnected()) {
            if (item.data.get(IsMaterialUnsupportedComponent::class.java) as? IsMaterialUnsupportedComponent != null) {
                view.showMaterialUnsupportedToast()
                return
            }
            if (item.data.get(ClickableComponent::class.java) as? ClickableComponent != null) {
                // A clickable item without an IdComponent returns here silently, with no toast and
                // no navigation.
                val lessonId =
                    (item.data.get(IdComponent::class.java) as? IdComponent)?.id ?: return
                router.startProgramTestAnswersScreen(
                    arguments.userName, arguments.userId, arguments.managerId,
                    arguments.programId, programImage, lessonId
                )
                return
            }
            if ((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "test") {
                view.showNotPassedTestToast()
                return
            }
            if ((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type == "group") {
                // If either the title or the description is missing, its ?: return exits before
                // the router is called, so no sheet opens.
                router.startBottomSheetDescription(
                    (item.data.get(TitleComponent::class.java) as? TitleComponent)?.title
                        ?: return,
                    (item.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
                        ?: return
                )
                return
            }
            view.showUnavailableSeeToast()
        } else {
            view.showNoNetworkToast()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        getData()
    }

    /**
     * The old arguments are read before super replaces them, so they can be compared afterwards.
     */
    override fun setArguments(arguments: MyTeamProgramDetailsArg?) {
        val oldArguments = this.arguments
        super.setArguments(arguments)
        // Reload on tablets when different arguments arrive for an already constructed screen
        if (isTablet && arguments != null && oldArguments != arguments && screen.isConstructed())
            getData()
    }

    private fun getData() {
        if (interactor.isOnline()) {
            // This outer try only covers starting the coroutine; failures inside it are handled by
            // the inner catch blocks.
            try {
                launch {
                    view.fadeInProgress()
                    try {
                        // The fetch runs on IO; execution then resumes on Main, so the view calls
                        // below run on the main thread.
                        val data = withContext(Dispatchers.IO) {
                            interactor.getData(
                                arguments.userId, arguments.programId,
                                arguments.managerId
                            )
                        }
                        // When success is null, no content is set, but the FAB state is still
                        // updated and the progress is still hidden.
                        data.success?.let {
                            view.setTitle(arguments.userName)
                            val programData = interactor.getHeaderDataComponent(it)
                            setData(programData, interactor.getSectionsComponent(data.success))
                        }
                        if (interactor.canAssignReward())
                            view.showFab()
                        else
                            view.hideFab()
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                        // Any other failure, not just a network error, shows the no-network toast,
                        // then falls through to hide the progress.
                        view.showNoNetworkToast()
                    }
                    view.fadeOutProgress()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * Updates only the parts that are present; a missing title or description is shown as an empty
     * string.
     */
    fun setData(header: ComponentData?, sections: List<ComponentData>?) {
        header?.let {
            view.setTitleHeader((it.data.get(TitleComponent::class.java) as? TitleComponent)?.title ?: "")
            view.setDescription((it.data.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
                ?: "")
            (it.data.get(StatusStringWithTextComponent::class.java) as? StatusStringWithTextComponent)?.let {component ->
                view.setDeadline(component.text.toString(), component.color)
            }
            (it.data.get(ImageComponent::class.java) as? ImageComponent)?.let {
                // An image without any size is sent to the view as null.
                if (it.image.hasAnySize())
                    view.setImage(it.image)
                else
                    view.setImage(null)

            }
            (it.data.get(ProgressComponent::class.java) as? ProgressComponent)?.let {
                // Formats the count as a whole number followed by a percent sign, for example 42
                // becomes "42%".
                view.setProgress(String.format("%d%%", it.count.toInt()))
            }
            (it.data.get(ImageComponent::class.java) as? ImageComponent)?.let {
                // This is stored even when the image has no size, so a click can pass on an image
                // the view was never shown.
                programImage = it.image
            }
        }
        // Null sections leave the list untouched, while an empty list is passed through and shown.
        sections?.let {
            view.setData(sections)
        }
    }

    fun onRefreshClick() {
        getData()
    }

    fun onAssignRewardClick() {
        if (interactor.isOnline()) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showNoNetworkToast()
        }
    }
}
