/*
 * Binds one event row in the older events list and routes its taps to the presenter. The init
 * block wires the row, sign-up and calendar taps once; each tap reads the currently bound EventDto
 * through getActualData. refreshState first hides the sign-up button and status line, then shows
 * at most one of them based on userStatus and the event's dates, compared in epoch seconds. It
 * then fills the new badge, the online and compulsory tags, the name and a date block computed by
 * EventsCalendarData. The setStatus helpers differ only in the text, icon and color they pass to
 * setStatus.
 */
package com.elberex.events.screens.events.adapter.old

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.color
import com.elberex.core.app.BaseApp
import com.elberex.core.services.events.EventDto
import com.elberex.core.string
import com.elberex.events.R
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

@Deprecated("new class is EventNewHolder")
internal class EventHolder<P>(itemView: View, presenter: P) : ScreenViewHolder<Any, P>(itemView, presenter)
        where P : ListPresenter<*, *, *, *>,
              P : EventsClickListener {
    /**
     * The helper comes from the application assembly and is mutable: refreshState retargets it on
     * every bind before reading its fields.
     */
    private val calendarData = BaseApp
            .getApplication()
            .assembly
            .getInstance(EventsCalendarData::class.java)

    init {
        // The listeners are attached once per holder but read actualData when tapped, so they
        // always act on the event currently bound to this row.
        itemView.setOnClickListener { presenter.onEventClick(actualData) }
        //controls
        itemView.findViewById<TextView>(R.id.sign_up).setOnClickListener {
            presenter.onParticipateClick(adapterPosition, actualData)
        }
        itemView.findViewById<ImageView>(R.id.add_to_calendar).setOnClickListener {
            // Passes the row position, the event and its canPartisipate() result so the presenter
            // can decide how to add it to the calendar.
            presenter.addToCalendarClick(adapterPosition, actualData, actualData.canPartisipate())
        }
    }

    /**
     * Narrows the stored data to EventDto for the click handlers and showRegisterButton.
     * refreshState uses a safe cast on its argument instead.
     */
    override fun getActualData(): EventDto {
        return super.getActualData() as EventDto
    }

    /**
     * Data that is not an EventDto is skipped by the safe cast. The selected highlight is answered
     * by the presenter from the event id.
     */
    override fun refreshState(actualData: Any) {
        (actualData as? EventDto)?.let { eventDto ->
            itemView.findViewById<LinearLayout>(R.id.content).isSelected =
                    (presenter as EventsClickListener).isEventSelected(eventDto.id)
            // Rows are recycled, so both controls are reset here. The branches below then re-show
            // only the one that applies.
            hideButton()
            hideStatus()
            // Current time in seconds since the epoch, the same unit as the event's startDate,
            // registerEndDate and endDate.
            val today = System.currentTimeMillis() / 1000

            // The add-to-calendar icon appears only for events that have a date and have not
            // started yet; for example, with startDate 2000 and today 1000 it is visible.
            itemView.findViewById<ImageView>(R.id.add_to_calendar).visibility =
                    if (today < eventDto.startDate && eventDto.withoutDate != 1) View.VISIBLE else View.GONE
            // Type 2 selects the online tag and visitType 1 the compulsory tag further down.
            val isOnline = eventDto.type == 2
            val isRequired = eventDto.visitType == 1
            // A userStatus outside these constants matches no branch, so the button and the status
            // both stay hidden.
            when (eventDto.userStatus) {
                EventDto.NOT_REQUESTED -> {
                    // The sign-up button shows when no limit is reached and registration is still
                    // open. For example, with today 1000, registerEndDate 0 and endDate 0, the
                    // test `0 !in 1..1000` is true, so the button appears. An undated event also
                    // shows it.
                    val registrationClosed =
                            (eventDto.withoutDate == 0 && eventDto.registerEndDate < today && eventDto.registerEndDate > 0)
                                    || eventDto.isLimitReached == 1
                    //showRegisterButton or notComleteStatus
                    when {
                        (eventDto.registerEndDate > today
                                || (eventDto.registerEndDate <= 0 && eventDto.endDate !in 1..today)
                                || eventDto.withoutDate == 1)
                                && eventDto.isLimitReached == 0 -> showRegisterButton()
                        // Reached once the register test fails for a dated event with a positive
                        // end date that has passed. For example, registerEndDate 900, endDate 950
                        // and today 1000 give the over status, even if registration is also
                        // closed.
                        eventDto.endDate in 1..today
                                && eventDto.withoutDate == 0 -> {
                            setStatusIsOver()
                        }
                        // Covers a reached limit or a passed registration deadline while the event
                        // has not ended yet. For example, isLimitReached 1 with a future endDate
                        // shows registration closed.
                        registrationClosed -> {
                            setStatusRegistrationClosed()
                        }
                        else -> {
                            // Catches leftover cases. For example, registerEndDate equal to today
                            // with a future endDate fails all three tests above and lands here.
                            setStatusIsOver()
                        }
                    }
                }
                EventDto.REQUESTED ->
                    setStatusUnderConsideration()
                EventDto.CONFIRMED ->
                    setStatusAccepted()
                EventDto.WAITING_CONFIRMATION ->
                    setWaitingConfirmationStatus()
                EventDto.PARTICIPATED ->
                    setStatusCompleted()
                EventDto.REJECTED ->
                    setStatusDeclined()
                EventDto.NOT_PARTICIPATED ->
                    setStatusMissed()
            }
            // The new badge's visibility is set in both branches, so a recycled row never keeps a
            // stale badge.
            if (eventDto.isNew == 1) {
                this@EventHolder.itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.VISIBLE
                this@EventHolder.itemView.findViewById<StatusTextView>(R.id.is_new_status).status = StatusMaterial.NEW
                this@EventHolder.itemView.findViewById<StatusTextView>(R.id.is_new_status).text = string(R.string.common_new_neuter_gen_status_text)
            } else {
                this@EventHolder.itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.GONE
            }
            // The status view is reused as the online/offline tag with a neutral style, separate
            // from event_status, which shows the participation state.
            itemView.findViewById<StatusTextView>(R.id.status)
                    .status = StatusMaterial.NOT_USED
            itemView.findViewById<StatusTextView>(R.id.status).text =
                    string(if (isOnline) R.string.events_tag_online_text else R.string.events_tag_offline_text)
            itemView.findViewById<StatusTextView>(R.id.type)
                    .status = StatusMaterial.NOT_USED
            itemView.findViewById<StatusTextView>(R.id.type).text =
                    string(if (isRequired) R.string.events_tag_compulsory_text else R.string.events_tag_optional_text)
            itemView.findViewById<TextView>(R.id.name).text = eventDto.name
            // Event dates are in seconds, so multiplying by 1000 gives the helper milliseconds. It
            // must be set before isToday and the target strings below are read.
            calendarData.setTarget(eventDto.startDate * 1000)

            // Today's events show only the time. Other dated events show day, month and time.
            // Events with withoutDate other than 0 hide both blocks.
            if (calendarData.isToday) {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.time_today).text =
                        calendarData.targetTimeString
            } else if (eventDto.withoutDate == 0) {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.day).text =
                        calendarData.targetDay.toString()
                itemView.findViewById<TextView>(R.id.month).text =
                        calendarData.targetMonthName
                itemView.findViewById<TextView>(R.id.time).text =
                        calendarData.targetTimeString
            } else {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
            }
        }
    }

    /**
     * Reads confirmVisit from the bound event: 1 labels the button as sign up, and any other value
     * as participate.
     */
    private fun showRegisterButton() {
        val event = actualData
        itemView.findViewById<TextView>(R.id.sign_up).apply {
            visibility = View.VISIBLE
            text = if (event.confirmVisit == 1)
                string(R.string.events_sign_up_button_text)
            else
                string(R.string.events_participate_button_text)
        }
    }

    private fun hideButton() {
        itemView.findViewById<TextView>(R.id.sign_up).visibility = View.GONE
    }

    private fun setStatusCompleted() {
        setStatus(string(R.string.events_status_complete_text), R.drawable.ic_small_events_correct, R.color.correct)
    }

    private fun setStatusAccepted() {
        setStatus(string(R.string.events_status_i_am_going_text), R.drawable.ic_small_events_correct, R.color.correct)
    }

    private fun setWaitingConfirmationStatus() {
        setStatus(string(R.string.events_status_waiting_for_attendance_confirmation_text), R.drawable.ic_small_events_question, R.color.disabled)
    }

    private fun setStatusUnderConsideration() {
        setStatus(string(R.string.events_status_under_consideration_text), R.drawable.ic_small_events_question, R.color.disabled)
    }

    private fun setStatusDeclined() {
        setStatus(string(R.string.events_status_declined_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    private fun setStatusMissed() {
        setStatus(string(R.string.events_status_missed_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    private fun setStatusIsOver() {
        setStatus(string(R.string.events_status_event_is_over_text), R.drawable.small_events_close, R.color.disabled)
    }

    private fun setStatusRegistrationClosed() {
        setStatus(string(R.string.events_registration_closed_error_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    /**
     * Resolves the color resource to a color int before applying it. The icon is placed on the
     * left, and 0 for the other sides means no drawable there.
     */
    private fun setStatus(text: String, icon: Int, colorRes: Int) {
        val realColor = color(colorRes)
        itemView.findViewById<TextView>(R.id.event_status).apply {
            visibility = View.VISIBLE
            setText(text)
            setTextColor(realColor)
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

    /**
     * Paired with hideButton at the start of each bind, so a recycled row never shows a stale
     * status.
     */
    private fun hideStatus() {
        itemView.findViewById<TextView>(R.id.event_status).visibility = View.GONE
    }
}
