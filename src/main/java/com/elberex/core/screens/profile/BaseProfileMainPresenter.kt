/*
 * Shared presenter logic for the profile main screen: a placeholder on view creation, event bus
 * subscription and refresh on each show, and unsubscription on hide. Subclasses decide refresh,
 * widget loading and whether the profile is the current user's, which routes contact clicks either
 * to editing one's own info or to phoning or emailing someone else. Widgets join only for
 * available modules, and the results widget is folded into an overall completion percentage.
 */
package com.elberex.core.screens.profile

import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

abstract class BaseProfileMainPresenter<R, I, A:ProfileMainArguments, P:BaseProfileMainPresenter<R, I, A, P, V>, V:BaseProfileMainAndroidView<R, I, A, V, P>> constructor(
    protected val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    val moduleDescriptionProvider: ModuleDescriptionProvider,
    protected val tracker:AnalyticManager,
    val userStorage:UserStorage,
    val appEventBus:AppEventBus,
    protected val phoneCallAppLauncher:PhoneCallAppLauncher,
    val emailAppLauncher: EmailAppLauncher
    ) : Presenter<R, V, I, A>(), AppEventListener, WidgetClick where R:RouterWrapper, I:BaseProfileMainInteractor {

    companion object{
        const val CLICK_FAVORITES = "favorites"
    }



    val isMessagesAvailable: Boolean
        get() = moduleAvailabilityProvider.isModuleAvailable("messages")


    abstract fun refresh()
    abstract fun isCurrentUser():Boolean

    override fun viewCreated() {
        super.viewCreated()
        getView().showPlaceholder()
    }


    /**
     * Subscribing before refresh means events raised during loading reach this presenter; hided
     * removes the subscription so a hidden screen receives none.
     */
    override fun showed() {
        super.showed()
        appEventBus.addListener(this)
        refresh()
    }

    /**
     * Adds the widget only if the module is available and the callback returns non-null; for an
     * unavailable module the callback never runs.
     */
    protected fun addWidget(
        moduleKey: String,
        widgets: MutableList<Widget>,
        callback: () -> Widget?
    ) {
        if (moduleAvailabilityProvider.isModuleAvailable(moduleKey)) {
            callback()?.let {
                widgets.add(it)
            }
        }
    }


    /**
     * Uses only the first widget of type "results"; with none the empty rating is shown, and data
     * that is not a WidgetList shows nothing.
     */
    fun showMaterials(widgets: List<Widget>) {
        val widget = widgets.firstOrNull { it.type == "results" }
        if (widget == null) {
            getView().showEmptyRating()
        } else {
            val data = widget.data
            if (data is WidgetList<*>) {
                // events and the "all" summary are left out of the totals
                val resultsData = data.filter { result ->
                    result is ResultData
                            && result.type!="events"
                            && result.type!="all"
                }
                // Sums totals and successes across the kept results, e.g. 3 of 4 and 1 of 6 give
                // passed 4, all 10, percent 40. With all at zero the division yields NaN, which
                // toInt turns into 0.
                var all = 0
                var passed = 0
                resultsData.forEach {
                    it as ResultData
                    all += it.amount.total
                    passed += it.amount.success
                }
                getView().showMaterials(
                    percent = ((passed.toFloat() / all.toFloat()) * 100).toInt(), countMaterials = all
                )
            }
        }
    }



    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    /**
     * Own profile offers to change the info; someone else's goes through the chief phone flow.
     */
    fun onPhoneClick(phone:String) {
        if (isCurrentUser()){
            getView().showDialogChangeInfo()
        }else
            onChiefPhoneClick(phone)

    }

    /**
     * Empty email and phone prompts appear only on the user's own profile; otherwise the click
     * does nothing.
     */
    fun onEmptyEmailClick() {
        if (isCurrentUser())
            getView().showEmptyEmailDialog()
    }

    fun onEmptyPhoneClick() {
        if (isCurrentUser())
            getView().showEmptyPhoneDialog()
    }

    fun onEmailClick(email:String) {
        if (isCurrentUser())
            getView().showDialogChangeInfo()
        else
            onChiefEmailClick(email)
    }

    fun onChiefEmailClick(email: String) {
        emailAppLauncher.mailTo(email).start("", false)
    }

    /**
     * Only numbers of at least two characters open the phone dialog; the call itself starts later
     * from onPhoneDialogClick.
     */
    fun onChiefPhoneClick(phone:String) {
        if(phone.isNotEmpty())
            if(phone.length > 1)
                getView().showPhoneDialog(phone)
    }

    fun onPhoneDialogClick(phone:String) {
        phoneCallAppLauncher.start(phone)
    }

    abstract fun getWidgets(id: Int, managerId: Int)

    open fun onGroupClick(parentId:Int?){

    }


}
