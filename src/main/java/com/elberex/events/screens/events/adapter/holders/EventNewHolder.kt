/*
 * Binds one event row. updateState wires the row's buttons to the presenter and, when the payload
 * is an EventDto, fills in the selection state, the add-to-calendar button, a registration button
 * or status label, the tag chips, the date block and the favorite toggle. DTO timestamps are
 * compared in seconds against the current clock. All status labels go through setStatus and the
 * register button through showRegisterButton, and both are hidden first so that a reused row
 * starts clean. Services and helpers come from the application's assembly when the holder is
 * built.
 */
package com.elberex.events.screens.events.adapter.holders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.color
import com.elberex.core.toBoolean
import com.elberex.core.utils.LinkUtils
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.screens.android.screen.list.ListPresenter

class EventNewHolder<P>(view: View, presenter: P) : LinearPaginationScreenViewHolder<Any, P>(view, presenter) where P : ListPresenter<*, *, *, *>, P : EventsClickListener {

    /**
     * Views are looked up once at construction and reused for every item bound to this holder.
     */
    private val signUp: TextView = itemView.findViewById(R.id.sign_up)
    private val addToCalendar: ImageView = itemView.findViewById(R.id.add_to_calendar)
    private val favorite: AppCompatImageView = itemView.findViewById(R.id.favorite)
    private val content: LinearLayout = itemView.findViewById(R.id.content)
    private val isNewStatusView: StatusTextView = itemView.findViewById(R.id.is_new_status)
    private val statusView: StatusTextView = itemView.findViewById(R.id.status)
    private val zoomView: StatusTextView = itemView.findViewById(R.id.zoom)
    private val typeView: StatusTextView = itemView.findViewById(R.id.type)
    private val name: TextView = itemView.findViewById(R.id.name)
    private val todayLayout: ViewGroup = itemView.findViewById(R.id.today_layout)
    private val dateLayout: ViewGroup = itemView.findViewById(R.id.date_layout)
    private val day: TextView = itemView.findViewById(R.id.day)
    private val month: TextView = itemView.findViewById(R.id.month)
    private val time: TextView = itemView.findViewById(R.id.time)
    private val timeToday: TextView = itemView.findViewById(R.id.time_today)
    private val eventStatus: TextView = itemView.findViewById(R.id.event_status)

    /**
     * Holds the date from the last setTarget call, so updateState sets the target before it reads
     * isToday or the day, month and time strings.
     */
    private val calendarData: EventsCalendarData = BaseApp.getApplication().assembly.getInstance(EventsCalendarData::class.java)
    private val linkUtils: LinkUtils = BaseApp.getApplication().assembly.getInstance(LinkUtils::class.java)

    private val hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        // Each status chip gets its own string provider once, before any binding happens.
        isNewStatusView.stringProvider = CommonResourcesStringProvider()
        statusView.stringProvider = CommonResourcesStringProvider()
        zoomView.stringProvider = CommonResourcesStringProvider()
        typeView.stringProvider = CommonResourcesStringProvider()
    }

    /**
     * This is an unchecked cast that assumes the item carries an EventDto; getEventData can still
     * return null when the item has no payload.
     */
    override fun getActualData(): PaginationData<EventDto> {
        return super.getActualData() as PaginationData<EventDto>
    }

    private fun getEventData() = actualData.data

    override fun updateState(actualData: Any?) {
        // Listeners are set again on each bind. They read getEventData and adapterPosition only at
        // click time, so they act on the item bound at that moment and do nothing when it has no
        // payload.
        itemView.setOnClickListener {
            getEventData()?.let {
                presenter.onEventClick(it)
            }
        }
        signUp.setOnClickListener {
            getEventData()?.let {
                presenter.onParticipateClick(adapterPosition, it)
            }
        }
        addToCalendar.setOnClickListener {
            getEventData()?.let {
                presenter.addToCalendarClick(
                        adapterPosition, it,
                        it.canPartisipate()
                )
            }
        }
        // The haptic feedback fires only when there is an event to toggle.
        favorite.setOnClickListener { view ->
            getEventData()?.let {
                hapticsService.trigger(view)
                presenter.onFavoriteClick(adapterPosition, it)
            }
        }
        (actualData as? EventDto)?.let {

            // From here on, actualData is smart-cast to EventDto and is the same object as it.
            content.setSelected(presenter.isEventSelected(actualData.id))

            // Both are hidden before the when below, so a userStatus that matches no branch leaves
            // the row with neither a button nor a status.
            hideButton()
            hideStatus()

            // startDate, endDate and registerEndDate are in seconds, so the clock is divided down
            // to match.
            val currentTimeInSeconds = System.currentTimeMillis() / 1000 //current time in seconds

            // Shown only for a future event that has a date. With startDate 1000 and the clock at
            // 900 it is visible; at 1000, or when withoutDate is 1, it is gone.
            addToCalendar.setVisibility(
                if ((currentTimeInSeconds < actualData.startDate) and (actualData.withoutDate != 1)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            )

            when (actualData.userStatus) {
                EventDto.NOT_REQUESTED -> {

                    // The infix and/or calls evaluate left to right, so this reads as (a dated
                    // event whose positive deadline has passed) or (isLimitReached equal to 1).
                    var registrationClosed = false
                    if ((actualData.withoutDate == 0) and
                            ((actualData.registerEndDate < currentTimeInSeconds) and
                                    (actualData.registerEndDate > 0)) or (actualData.isLimitReached == 1)
                    ) {
                        registrationClosed = true
                    }

                    // Register shows unless the deadline has passed for a dated event or the limit
                    // is reached; without a deadline (0) registration closes when the event starts.
                    val registerEndDate = if (actualData.registerEndDate > 0) actualData.registerEndDate else actualData.startDate
                    if (!(registerEndDate <= currentTimeInSeconds && actualData.withoutDate != 1 || actualData.isLimitReached != 0)) {
                        showRegisterButton()
                    } else if (actualData.withoutDate == 0 && (actualData.endDate in 1..currentTimeInSeconds)) {
                        setStatusIsOver()
                    } else if (registrationClosed) {
                        setStatusRegistrationClosed()
                    } else {
                        // Trace: with no deadline, start 500, end 0, now 600 and limit 0, the
                        // fallback deadline 500 has passed. endDate 0 lies outside 1..600 and
                        // registrationClosed stays false, so the event is shown as over.
                        setStatusIsOver()
                    }
                }
                EventDto.REQUESTED -> {
                    setStatusUnderConsideration()
                }
                EventDto.CONFIRMED -> {
                    setStatusAccepted()
                }
                EventDto.WAITING_CONFIRMATION -> {
                    setWaitingConfirmationStatus()
                }
                EventDto.PARTICIPATED -> {
                    setStatusCompleted()
                }
                EventDto.REJECTED -> {
                    setStatusDeclined()
                }
                EventDto.NOT_PARTICIPATED -> {
                    setStatusMissed()
                }
            }
            val visited = actualData.visitType == 1

            if (it.isNew == 1) {
                isNewStatusView.visibility = View.VISIBLE
                isNewStatusView.status = StatusMaterial.NEW
                isNewStatusView.text = string(R.string.common_new_neuter_gen_status_text)
            } else {
                isNewStatusView.visibility = View.GONE
            }
            // statusView is made visible on each bind and is hidden again below for zoom links or
            // type 3.
            statusView.status = StatusMaterial.CHECKED_NOT_ACTIVE
            statusView.visibility = View.VISIBLE

            // Types 2 and 3 get the online tag, and every other type gets the offline tag.
            statusView.text = string(if (actualData.type == 2 || actualData.type == 3) R.string.events_tag_online_text else R.string.events_tag_offline_text)

            if(linkUtils.isZoomLink(actualData.url)){
                statusView.visibility = View.GONE
            }

            zoomView.status = StatusMaterial.CHECKED_NOT_ACTIVE

            typeView.status = StatusMaterial.NEW
            // Trace: type 3 shows zoomView and hides statusView whatever the url. Another type
            // with a zoom link shows zoomView, with statusView already hidden above. Type 2 with
            // any other url shows only the online tag.
            if (actualData.type == 3) {
                zoomView.visibility = View.VISIBLE
                statusView.visibility = View.GONE
            } else if (linkUtils.isZoomLink(actualData.url)) {
                zoomView.visibility = View.VISIBLE
            } else {
                zoomView.visibility = View.GONE
            }
            // A visitType of 1, held in visited, is the only case that shows the typeView chip.
            if (visited) {
                typeView.visibility = View.VISIBLE

            } else {
                typeView.visibility = View.GONE
            }
            name.text = actualData.name
            // startDate is converted from seconds to milliseconds for calendarData.
            calendarData.setTarget(actualData.startDate * 1000L)
            // A match for today wins over withoutDate, so the today layout and its time show even
            // for an event flagged as having no date.
            if (calendarData.isToday) {
                todayLayout.visibility = View.VISIBLE
                dateLayout.visibility = View.GONE
                timeToday.text = calendarData.targetTimeString
            } else {
                // When withoutDate is anything but 0, no date block is shown at all.
                if (actualData.withoutDate == 0) {
                    todayLayout.visibility = View.GONE
                    dateLayout.visibility = View.VISIBLE
                    day.text = calendarData.targetDay.toString()
                    month.text = calendarData.targetMonthName
                    time.text = calendarData.targetTimeString
                } else {
                    todayLayout.visibility = View.GONE
                    dateLayout.visibility = View.GONE
                }
            }
            // isFavorite is asserted non-null, so a null value throws during binding.
            favorite.isSelected = actualData.isFavorite!!.toBoolean()
        }
    }


    /**
     * Показать кнопку регистрации с соответствующей надписью.
     */
    private fun showRegisterButton() {
        // Reads the bound item again instead of taking a parameter; with no payload, the button
        // stays hidden.
        getEventData()?.let {
            signUp.visibility = View.VISIBLE
            // A confirmVisit of 1 picks the sign-up text, and any other value picks the
            // participate text.
            signUp.text = if (it.confirmVisit == 1) {
                string(R.string.events_sign_up_button_text)
            } else {
                string(R.string.events_participate_button_text)
            }
        }
    }

    /**
     * Скрыть кнопку регистрации.
     */
    private fun hideButton() {
        signUp.visibility = View.GONE
    }

    /**
     * Статус "Прошло".
     */
    private fun setStatusCompleted() {
        // Shares its icon and color with setStatusAccepted; only the text differs.
        setStatus(
                string(R.string.events_status_complete_text),
                R.drawable.ic_small_events_correct,
                R.color.correct
        )
    }

    /**
     * Статус "Иду".
     */
    private fun setStatusAccepted() {
        setStatus(
                string(R.string.events_status_i_am_going_text),
                R.drawable.ic_small_events_correct,
                R.color.correct
        )
    }

    /**
     * Статус "Ожидает подтверждения от администратора".
     */
    private fun setWaitingConfirmationStatus() {
        setStatus(
                string(R.string.events_status_waiting_for_attendance_confirmation_text),
                R.drawable.ic_small_events_question,
                R.color.disabled
        )
    }

    /**
     * Статус "На рассмотрении".
     */
    private fun setStatusUnderConsideration() {
        setStatus(
                string(R.string.events_status_under_consideration_text),
                R.drawable.ic_small_events_question,
                R.color.disabled
        )
    }

    /**
     * Статус "Отклонено".
     */
    private fun setStatusDeclined() {
        // Shares its icon and color with setStatusMissed and setStatusRegistrationClosed.
        setStatus(
                string(R.string.events_status_declined_text),
                R.drawable.small_events_wrong,
                R.color.wrong
        )
    }

    /**
     * Статус "Пропущено".
     */
    private fun setStatusMissed() {
        setStatus(
                string(R.string.events_status_missed_text),
                R.drawable.small_events_wrong,
                R.color.wrong
        )
    }

    /**
     * Статус "Закончилось".
     */
    private fun setStatusIsOver() {
        // Also used for NOT_REQUESTED events whose registration is no longer open but which do not
        // count as closed.
        setStatus(
                string(R.string.events_status_event_is_over_text),
                R.drawable.small_events_close,
                R.color.disabled
        )
    }

    /**
     * Статус "Реистрация закрыта".
     */
    private fun setStatusRegistrationClosed() {
        setStatus(
                string(R.string.events_registration_closed_error_text),
                R.drawable.small_events_wrong,
                R.color.wrong
        )
    }

    /**
     * Установить статус.
     * @param text Текст статуса,
     * @param icon Иконка с левой стороны,
     * @param color Цвет элементов статуса.
     */
    private fun setStatus(text: String, @DrawableRes icon: Int, @ColorRes color: Int) {
        // The resolved color is applied to the text, and the icon becomes the left compound
        // drawable at its intrinsic size, with no drawable on the other sides.
        val circleColor = color(color)
        with(eventStatus) {
            visibility = View.VISIBLE
            setText(text)
            setTextColor(circleColor)
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
    }

    /**
     * Скрыть статус.
     */
    private fun hideStatus() {
        // GONE, so the label takes no space in the row until setStatus shows it again.
        eventStatus.visibility = View.GONE
    }
}
