/*
 * Loads the verification form's items from the interactor when the view is created and hands them
 * to the list. Each time the screen is shown again, it copies values picked in the dropdown screen
 * into the items with matching ids. On send it posts all items, then either marks the fields the
 * server rejected or moves to the next section. The `items` list is shared state: it is empty
 * until the load finishes, so `showed`, sending and field checks see nothing before then. Item
 * clicks and input updates come back from the adapter through `onComponentClick`.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownRepository
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FormPresenter : ListPresenter<AuthRouter, FormView, FormInteractor, FormsArguments>(), OnComponentClickListener,
    CoroutineScope {

    private val verificationStorage =
        BaseApp.getApplication().getAssembly().getInstance(UserVerificationStorage::class.java)
    /**
     * Replaced as a whole by the loaded list. Items are always found by their IdComponent id,
     * never by index.
     */
    private var items: List<ComponentData> = mutableListOf()
    /**
     * Holds dropdown selections keyed by item id. Only the first element of each entry's value is
     * written into the item's input.
     */
    private val selectionRepository = BaseApp.getApplication().getAssembly().getInstance(FormDropDownRepository::class.java)

    override val coroutineContext: CoroutineContext
        // A new Job is built on every read, so no job is shared between launches and nothing here
        // cancels a coroutine when the screen goes away.
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        // Cleared before loading, so selections left from an earlier form are not applied to this
        // one in `showed`.
        selectionRepository.clear()
        setProgress()
        launch {
            try {
                items = interactor.getDataForForm()
                view.setData(items)
            } catch (th: Throwable) {
                th.printStackTrace()
                // Any load failure leaves the form and goes back to login through `back`.
                back()
            }
        }

    }

    override fun showed() {
        super.showed()
        // Selection keys that match no item id are skipped. Before the load finishes, `items` is
        // empty and nothing is applied.
        selectionRepository.fetch().forEach {
            val item = items.firstOrNull { item ->
                (item.data[IdComponent::class.java] as? IdComponent)?.id == it.key
            }
            item?.let { data ->
                (data.data[UserInputComponent::class.java] as? UserInputComponent)?.input =
                    it.value.first()
                (data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)
                    ?.let { view.refreshItem(it.position) }
            }
        }

    }

    private fun setProgress() {
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    /**
     * The online check only guards the start. A failed send inside the coroutine is handled there,
     * not by this try.
     */
    fun onSendBtnClick() {
        try {
            if (interactor.isOnline()) {
                launch {
                    val response = try {
                        interactor.sendForm(items)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        view.showNetworkError()
                        return@launch
                    }
                    // Error marks from the previous attempt are removed and their rows redrawn, so
                    // afterwards only the fields named in this response are marked.
                    items.forEach {
                        (it.data[IsErrorComponent::class.java] as? IsErrorComponent)?.let { error ->
                            it -= IsErrorComponent
                            (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                                view.refreshItem(it.position)
                            }
                        }
                    }

                    // A non-null `error` means the form was rejected. A null response or a null
                    // `error` both fall through to navigation.
                    response?.error?.let { errors ->
                        // topmost adapter position among fields with errors
                        var position: Int? = null
                        view.showInputError()
                        (errors.log as? List<*>)?.let { errorsLog ->
                            errorsLog.forEach { error ->
                                (error as? FormFieldErrorDto)?.let { formsError ->
                                    val item = items.firstOrNull { item ->
                                        (item.data[IdComponent::class.java] as? IdComponent)?.id == formsError.id
                                    }
                                    item?.let {
                                        it += IsErrorComponent
                                        val itemPosition =
                                            (it.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position
                                        itemPosition?.let { pos ->
                                            view.refreshItem(pos)
                                            // Keeps the smallest position seen. For errors at
                                            // positions 5, 2 and 7 it becomes 5, then 2, then
                                            // stays 2, so the list scrolls to 2.
                                            position = position?.let { oldPosition ->
                                                min(oldPosition, pos)
                                            } ?: pos
                                        }
                                    }
                                }
                            }
                        }
                        position?.let { finalPosition ->
                            view.scrollToPosition(finalPosition)
                        }
                    } ?: run {
                        // `page` is an index into `sections`. With 3 sections, pages 0 and 1 open
                        // the next page and page 2 finishes. Progress values are passed on
                        // unchanged.
                        if (arguments.page < arguments.sections.lastIndex) {
                            router.nextFormScreen(
                                arguments.sections,
                                arguments.page + 1,
                                arguments.currentProgress,
                                arguments.maxProgress
                            )
                        } else {
                            // The form entry is removed from verification storage before routing
                            // on.
                            verificationStorage.removeScreen("form")
                            router.goToSplashOrVerification(arguments.maxProgress)
                        }
                    }
                }
            } else {
                view.showNetworkError()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            view.showNetworkError()
        }
    }

    override fun back() {
        // Back, from the toolbar or the system, always leaves for login rather than an earlier
        // form page.
        router.goBackAndStartLogin()
    }

    fun onDropDownClick(id: Int, title: String) {
        // The keyboard is hidden before the online check, whatever its result.
        view.hideKeyboard()
        try {
            if (interactor.isOnline()) {
                router.startFormDropDownSelectScreen(id, title)
            } else {
                view.showNetworkError()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            view.showNetworkError()
        }
    }

    fun verifyFormFields() {
        // Send is enabled only when every item that has a UserInputComponent holds non-empty
        // input. Items without one are ignored, and an empty list enables it.
        if (items.mapNotNull {
                it.data[UserInputComponent::class.java] as? UserInputComponent
            }.any {
                it.input.isEmpty()
            }) {
            view.disableSendBtn()
        } else {
            view.enableSendBtn()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // "click" acts only on dropdown items that have both a description and an id. The
        // description becomes the selector's title. Other argument values are ignored.
        when (argument) {
            "click" -> {
                if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "dropdown") {
                    (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
                        (item.data[IdComponent::class.java] as? IdComponent)?.id?.let { id ->
                            onDropDownClick(id, it)
                        }
                    }
                }
            }
            "update" -> {
                verifyFormFields()
            }
        }
    }

}
