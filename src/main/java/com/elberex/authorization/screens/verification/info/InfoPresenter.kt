/*
 * Drives a verification info form shown as a list of ComponentData items: pages are loaded in
 * coroutines, dropdown rows are kept in step with the group selections held in
 * InfoGroupDropDownRepository, and the send button is enabled only while every input is non-empty.
 * On send, the fields go to the interactor. On success, the first and last names are stored and
 * the router moves on. On an error, the rows it names are flagged, refreshed and scrolled to.
 * Picks made on the group screen come back through setResultArguments, which updates the
 * repository and reruns invalidateItems; destroy clears the repository.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.info.group.InfoGroupDropDownRepository
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.select_screen.RemoveGroupArguments
import com.elberex.core.screens.select_screen.SelectResultArguments
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class InfoPresenter : ListPresenter<AuthRouter, InfoView, InfoInteractor, InfoArguments>(), OnComponentClickListener, CoroutineScope, OnRequestPageListener {

    private val verificationStorage  : UserVerificationStorage     = BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)
    private val errorHandler         : ErrorHandler                = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val selectionGroupRepository: InfoGroupDropDownRepository   = BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownRepository::class.java)

    val items = mutableListOf<ComponentData>()

    private val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    /**
     * Each read builds a new Job, so coroutines launched from here do not share a parent job with
     * one another.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        view.resetPagination()
        setProgress()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // Runs the page closure on the main dispatcher, and that closure reports back through
        // onLoadCallback.
        launch(coroutineContext, block = InfoPresenterOnLoadPageClosure(this, page, onLoadCallback))
    }

    override fun showed() {
        super.showed()
        invalidateItems()
    }

    /**
     * Copies the first stored selection for each dropdown group row into that row. For example, if
     * the repository maps 5 to [(12,"A")] and a row has parent 5 with input "", the row gets
     * IdComponent(12), input "A" and a refresh. If there is no entry for 5 and the input is "B",
     * the row gets id 0 and input "", and any error mark is cleared.
     */
    private fun invalidateItems() {
        val selectedGroups = selectionGroupRepository.fetch()
        for (item in items) {
            // Rows that carry IsSelectedComponent are left as they are.
            if(item.contains(IsSelectedComponent)) continue
            if((item.get<TypeStringComponent>()?.type != "dropdown")) continue
            if(item.get<IsGroupComponent>() == null) continue
            val parentId = item.get<ParentIdComponent>()
            if(parentId == null) continue
            val first = selectedGroups[parentId.id]?.firstOrNull()
            val inputValue = if(item.get<UserInputComponent>()?.input != (first?.second ?: "")){
                val id = first?.first ?: 0
                item += IdComponent(id)
                item -= IsErrorComponent
                item.get<UserInputComponent>()?.input = first?.second ?: ""
                true
            } else {
                false
            }
            if(inputValue) item.get<AdapterPositionComponent>()?.position?.let {
                view.refreshItem(it)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Drops all stored group selections when the presenter is destroyed.
        selectionGroupRepository.clear()
    }

    private fun sendInfo(items: List<ComponentData>) {
        launch {
            try {
                // The check comes before fadeInProgress, so the offline path has no progress to
                // hide.
                if (!interactor.isOnline()) {
                    showError(ErrorCodes.ERROR_NETWORK, null, 0)
                    return@launch
                }

                view.fadeInProgress()

                // Positions of rows whose old error mark is cleared here, plus rows flagged below,
                // are all refreshed together at the end of the error path.
                val invalidItems = mutableListOf<Int>()
                items
                    .forEach {
                        if(!it.contains(IsErrorComponent)) return@forEach
                        it -= IsErrorComponent
                        val invalidPosition = it.get<AdapterPositionComponent>()
                        if(invalidPosition != null) invalidItems += invalidPosition.position
                    }

                val fields = interactor.infoRequest(items)

                fields.error.let {
                    if (it == null) {
                        // Takes the input of the first item in each name category and passes null
                        // when that category is missing.
                        userStorage.setFirstAndLastName(
                            items
                                .find { cmp ->  cmp.get<CategoryComponent>()?.category == ProfileBean.FIELD_FIRST_NAME}
                                ?.get<UserInputComponent>()?.input,
                            items
                                .find { cmp ->  cmp.get<CategoryComponent>()?.category == ProfileBean.FIELD_LAST_NAME}
                                ?.get<UserInputComponent>()?.input,
                        )
                        verificationStorage.removeScreen("info")
                        router.goToSplashOrVerification(arguments.maxProgress)
                        return@let
                    }

                    // smallest adapter position among the fields reported as invalid
                    var minInvalidPosition: Int? = null
                    // Each key in the error log flags any item whose category equals the key, or
                    // whose parent id equals the key parsed as an Int. For example, the key "7"
                    // flags rows with ParentId 7, and those rows also lose their stored selection.
                    it.log
                        ?.keys
                        ?.forEach { key ->
                            items.forEach{ cmp ->
                                val category  = cmp.get<CategoryComponent>()?.category
                                val parentId  = cmp.get<ParentIdComponent>()?.id
                                if(category != key && !(parentId != null &&  parentId == key.toIntOrNull())) return@forEach
                                cmp += IsErrorComponent
                                if(parentId != null) selectionGroupRepository.remove(parentId)
                                val position = cmp.get<AdapterPositionComponent>()?.position
                                if(position != null) {
                                    invalidItems += position
                                    // Keeps the smallest flagged position. For positions 4 then 2,
                                    // the value goes from null to 4 to 2, and the list then
                                    // scrolls to 2.
                                    minInvalidPosition = minInvalidPosition?.let { current -> minOf(position, current) } ?: position
                                }
                            }
                        }

                    invalidItems.forEach { pos -> view.refreshItem(pos) }
                    minInvalidPosition?.let { pos -> view.scrollToPosition(pos) }
                    view.showInvalidFieldError()
                }
                view.fadeOutProgress()
            } catch (e: Throwable) {
                view.fadeOutProgress()
                showError(ErrorCodes.ERROR_NETWORK, null, 0)
                e.printStackTrace()
            }
        }
    }


    override fun back() {
        router.goBackAndStartLogin()
    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun showError(code: Int, infoView: Any?, currentScreen: Int) {
        val message = errorHandler.getStringForErrorWithContext(code, infoView, currentScreen)
        view.showToast(message)
    }

    fun onSendBtnClick() {
        sendInfo(items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A null argument does nothing. "click" opens the group picker for dropdown rows, and
        // "update" rechecks whether sending is allowed.
        when(argument ?: return) {
            "click" -> {
                if(item.get<TypeStringComponent>()?.type != "dropdown") return

                val description = item.get<DescriptionComponent>()?.description ?: return

                val parentId = item.get<ParentIdComponent>()
                val parentIdValue = parentId?.id

                val first = selectionGroupRepository.fetch()[parentIdValue]

                // Preselects the id of the first stored selection for this parent, and falls back
                // to the parent id itself.
                val id = first?.firstOrNull()?.first ?: parentIdValue

                // Rows without a parent id never open the picker; the lookup above is harmless
                // when it is null.
                if(parentIdValue == null) return

                onGroupDropDownClick(description, id ?: 0, parentIdValue)
            }

            "update" -> {
                verifyInfoFields()
            }
        }
    }

    private fun verifyInfoFields() {
        // Only items with a UserInputComponent count. If there are none, any() is false and the
        // send button is enabled.
        val data = items.mapNotNull { it.get<UserInputComponent>() }
        if (data.any { it.input.isEmpty() }) {
            view.disableSendBtn()
            return
        }

        view.enableSendBtn()
    }

    open fun onGroupDropDownClick(title: String, id: Int, parentId: Int) {
        view.hideKeyboard()
        try {
            // isOnline may throw, and that case is shown as a network error as well.
            if (interactor.isOnline()) {
                router.startInfoGroupScreen(title, id, parentId)
            } else {
                view.showNetworkError()
            }
        }catch (throwable: Throwable){
            view.showNetworkError()
            throwable.printStackTrace()
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
        when (arguments) {
            is SelectResultArguments -> {
                // Removing before adding leaves the new id/name pair as the entry that
                // invalidateItems reads for this parent.
                selectionGroupRepository.remove(arguments.parentId)
                selectionGroupRepository.add(arguments.parentId, arguments.id to arguments.name)
                invalidateItems()
            }

            is RemoveGroupArguments -> {
                selectionGroupRepository.remove(arguments.id)
                // Removes the rows the closure matches, rebinds the list to the view, and then
                // resyncs the remaining dropdown rows.
                items.removeAll(InfoPresenterSetResultArgumentsClosure(arguments))
                view.setData(items)
                invalidateItems()
            }
        }
    }
}
