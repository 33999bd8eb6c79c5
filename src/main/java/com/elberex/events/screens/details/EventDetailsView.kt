/*
 * Renders one event's details as a list and passes menu and dialog actions to
 * EventDetailsPresenter, which calls the public methods here to show errors, dialogs, snackbars
 * and favorite state. bindView must run before setItems, showError or the favorite setters,
 * because it creates the lateinit adapter and finds the list and empty container. An
 * EmptyDataObserver on the adapter calls onEmpty and onNotEmpty to switch between the list and the
 * empty container. That container holds two inflated children: an error layout and a selection
 * placeholder.
 */
package com.elberex.events.screens.details

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.Notifier
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.events.R
import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.IOException
import javax.inject.Inject

/**
 * isTablet decides where favorite state is drawn: on tablets in the adapter's first item,
 * otherwise as the toolbar menu icon.
 */
class EventDetailsView @Inject constructor(@IsTablet val isTablet: Boolean) : BaseDetailsView<EventDetailsPresenter>(), OnEmptyListener {
    private var recyclerView: RecyclerView? = null
    private var emptyView: ViewGroup? = null
    private var wrongView: View? = null
    private var selectMaterialPlaceHolder: View? = null
    private var calendarMenuItem: MenuItem? = null
    private var favoriteMenuItem: MenuItem? = null
    /**
     * Created in bindView, so reading it before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EventDetailsAdapter
    /**
     * Looked up from the application's assembly when the view is constructed, not passed through
     * the injected constructor.
     */
    private val hapticsService: HapticsService =
            BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    /**
     * Called by EmptyDataObserver when the adapter reports no items. It shows the container with
     * the placeholder and hides the error layout.
     */
    override fun onEmpty() {
        recyclerView?.isGone = true
        emptyView?.isGone = false
        wrongView?.isGone = true
        selectMaterialPlaceHolder?.isVisible = true
    }

    /**
     * Placeholder and error layout are left as they are, since they sit inside the container that
     * is hidden here.
     */
    override fun onNotEmpty() {
        recyclerView?.isGone = false
        emptyView?.isGone = true
    }

    /**
     * The observer is registered before the adapter is attached, so the first item change already
     * drives onEmpty or onNotEmpty.
     */
    override fun bindView(view: View) {
        adapter = EventDetailsAdapter(isTablet, presenter)
        adapter.registerAdapterDataObserver(EmptyDataObserver(adapter, this))
        recyclerView = view.findViewById<RecyclerView?>(R.id.list)?.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        emptyView = view.findViewById<ViewGroup?>(R.id.empty_view_container)?.also {
            // Both children are added to the container. The error layout starts hidden and the
            // container stays hidden until onEmpty or showEmptyView shows it.
            wrongView = LayoutInflater.from(it.context).inflate(R.layout.screen_details_common, it, false).also(it::addView)
            selectMaterialPlaceHolder = LayoutInflater.from(it.context).inflate(R.layout.event_details_placeholder, it, false).also(it::addView)
            wrongView?.isGone = true
            it.isGone = true
        }
        // Pull-to-refresh is turned off, so a refresh is only requested through the menu's refresh
        // item.
        view.findViewById<View>(R.id.swipe_layout).isEnabled = false
    }

    override fun getLayoutId() = R.layout.screen_list
    override fun getTitle() = context.string(R.string.common_event_title_text)

    /**
     * Null entries are dropped before they reach the adapter, e.g. [a, null, b] is set as [a, b].
     */
    fun setItems(items: List<*>) {
        adapter.setItems(items.filterNotNull())
    }

    override fun getMenuResourceId() = R.menu.menu_event_details

    override fun prepareMenu(menu: Menu) {
        calendarMenuItem = menu.findItem(R.id.events_calendar)
        favoriteMenuItem = menu.findItem(R.id.events_favorite)
    }

    /**
     * Each id is checked on its own. True is returned for every item, unknown ids included, so the
     * selection is always treated as consumed. For favorite, haptic feedback fires before the
     * presenter is told.
     */
    override fun onMenuItemSelected(item: MenuItem):Boolean {
        if (item.itemId == R.id.events_calendar) { presenter.onAddToCalendarClick() }
        if (item.itemId == R.id.events_refresh) { presenter.onRefreshClick() }
        if (item.itemId == R.id.events_favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return true
    }

    /**
     * The adapter is refreshed before the message appears. IOException is checked first. An
     * EventException whose code matches none of the four listed codes falls back to the generic
     * event-not-available text.
     */
    fun showError(err: Throwable) {
        adapter.notifyDataSetChanged()
        val message = when (err) {
            is IOException -> R.string.common_no_internet_error_text
            is EventException -> when (err.code) {
                ErrorCodes.EVENT_MAXIMUM_USERS -> R.string.events_participants_limit_exceeded_9000_error_text
                ErrorCodes.EVENT_USER_ALREADY_IN_EVENT -> R.string.events_user_already_in_event_9001_error_text
                ErrorCodes.EVENT_REGISTER_IS_ENDED -> R.string.events_registration_is_already_closed_9002_error_text
                ErrorCodes.EVENT_USER_NOT_IN_EVENT -> R.string.events_user_doesnot_participate_9003_error_text
                else -> R.string.events_event_is_not_available_error_text
            }
            is MaintenanceException -> R.string.common_maintenance_1000_error
            else -> R.string.common_internal_server_error_alert_text
        }
        Notifier.notify(root, message, Notifier.Length.LONG)
    }

    /**
     * The calendar item is only ever made visible here, never hidden again.
     */
    fun enableCalendar() {
        calendarMenuItem?.isVisible = true
    }

    /**
     * The positive button asks for both calendar permissions. The presenter adds the event only
     * when the result is granted; a denial just ends the flow.
     */
    fun showAddToCalendarDialog(eventName: String?) {
        val buildDialog = MaterialAlertDialogBuilder(root.context).create()
        buildDialog.setTitle(root.context.string(R.string.events_add_event_to_calendar_popup_title_text))
        buildDialog.setMessage(eventName)
        buildDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, root.context.string(R.string.events_add_to_calendar_button)
        ) { _: DialogInterface, _: Int ->
            RxPermissions(activity).request(
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR
            )
                .subscribe { granted ->
                    if (granted) {
                        presenter.addEventToCalendar()
                    }
                }
        }
        buildDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, root.context.string(R.string.common_close_button)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        buildDialog.show()
    }

    /**
     * Confirmation shown once the presenter reports the calendar entry was added.
     */
    fun showSuccesFullyAdded() {
        Notifier.notify(root, R.string.events_added_to_calendar_toast_text, Notifier.Length.LONG)
    }

    /**
     * Offers the same calendar step as showAddToCalendarDialog, right after a successful sign-up.
     */
    fun showSuccessSignUp(eventName: String?) {
        val buildDialog = MaterialAlertDialogBuilder(root.context).create()
        buildDialog.setTitle(root.context.string(R.string.events_signup_calendar_popup_title_text))
        buildDialog.setMessage(eventName)
        buildDialog.setButton(DialogInterface.BUTTON_POSITIVE, root.context.string(R.string.events_add_to_calendar_button)) { _: DialogInterface?, _: Int ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The request runs only on JELLY_BEAN or newer, and stream errors are printed
                // rather than surfaced to the user.
                RxPermissions(activity)
                    .request(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)
                    .subscribe({ granted ->
                        if (granted) presenter.addEventToCalendar()
                    }, Throwable::printStackTrace)
            }
        }
        buildDialog.setButton(DialogInterface.BUTTON_NEGATIVE, root.context.string(R.string.common_close_button)) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        buildDialog.show()
    }

    /**
     * Confirming passes event.id to the presenter to perform the sign-up. Skip only dismisses the
     * dialog.
     */
    fun showSignUpDialog(event: EventDto) {
        val buildDialog = MaterialAlertDialogBuilder(root.context).create()
        buildDialog.setTitle(root.context.string(R.string.events_sign_up_to_participate_popup_title_text))
        buildDialog.setMessage(event.name)
        buildDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, root.context.string(R.string.events_sign_up_button_text)
        ) { _: DialogInterface?, _: Int ->
            presenter.onSignUpFromDiologClick(event.id)
        }
        buildDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, root.context.string(R.string.common_skip_button)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        buildDialog.show()
    }

    /**
     * Informational only: the single button closes the dialog and nothing is passed to the
     * presenter.
     */
    fun showNoEnterDialog() {
        val buildDialog = MaterialAlertDialogBuilder(root.context).create()
        buildDialog.setTitle(
                root.context.string(R.string.events_enter_zoom_meeting_you_need_to_wait_popup_title)
        )
        buildDialog.setMessage(
                root.context.string(R.string.events_enter_zoom_meeting_you_need_to_wait_popup_hint)
        )
        buildDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, root.context.string(R.string.profile_personal_data_nice_button_text)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
        }
        buildDialog.show()
    }

    /**
     * The snackbar attaches itself to root when constructed, so no reference is kept.
     */
    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * On tablets only adapter position 0 is rebound, so that item redraws its own favorite marker.
     * On phones the menu icon is swapped and tinted; this does nothing if prepareMenu has not run
     * yet.
     */
    fun setIsFavoriteActive() {
        if (isTablet) adapter.notifyItemChanged(0)
        else favoriteMenuItem?.setIcon(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
    }

    fun setIsFavoriteInactive() {
        if (isTablet) adapter.notifyItemChanged(0)
        else favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
    }

    /**
     * Opposite of onEmpty: it shows the error layout in place of the placeholder, then calls the
     * base class's hidePlaceHolder.
     */
    fun showEmptyView() {
        emptyView?.isGone = false
        wrongView?.isGone = false
        selectMaterialPlaceHolder?.isVisible = false
        hidePlaceHolder()
    }
}
