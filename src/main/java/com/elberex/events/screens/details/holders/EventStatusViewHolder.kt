/*
 * Renders the status block of an event's details list from a StatusItem. refreshState first hides
 * every section: button, status, comment, owner, scores and the "where" row. It then shows and
 * fills only the sections the item's fields call for. The participation status picks the status
 * line and whether a register or sign-off button appears. For type 3 the "where" row becomes a
 * Zoom entry, and for other types it shows the location; a non-empty url then reuses that same
 * row, replacing its icon and text. Clicks report to the presenter with the item id or the Zoom
 * flag that isZoomButtonDisable carries.
 */
package com.elberex.events.screens.details.holders

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.makeLink
import com.elberex.core.quantityString
import com.elberex.core.removeMarkDownLinks
import com.elberex.core.services.events.EventDto
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.LinkUtils
import com.elberex.core.view.ElberexButton
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.EventTimeFormatter
import com.elberex.events.screens.details.StatusItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Data is typed Any. refreshState acts only on a StatusItem, and any other value leaves the views
 * exactly as the last refresh left them.
 */
internal class EventStatusViewHolder(
    view: View,
    presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    /**
     * These three services are fetched from the application assembly once, when the holder is
     * constructed. BaseApp's application therefore has to be available before any holder is
     * created.
     */
    private val timeFormatter: EventTimeFormatter = BaseApp.getApplication().assembly.getInstance(EventTimeFormatter::class.java)
    private val deepLinkHandler: DeepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)
    private val linkUtils: LinkUtils = BaseApp.getApplication().assembly.getInstance(LinkUtils::class.java)

    /**
     * itemView never changes for a holder, so the first lookup is cached and reused on every
     * refresh.
     */
    private val speakerLabel by lazy {
        itemView.findViewById<TextView>(R.id.who_title)
    }

    /**
     * showZoomButton sets this to false and disableZoomLink sets it to true. The row's click
     * lambdas read the field when the click happens, not when the listener is set, so the
     * presenter gets the most recent state.
     */
    private var isZoomButtonDisable = false

    @SuppressLint("SetTextI18n")
    override fun refreshState(actualData: Any?) {
        // All other data types return without touching any view.
        if (actualData is StatusItem) {

            // Every section is reset before anything is shown. Without this, a section shown on an
            // earlier refresh would stay visible when the new data lacks it.
            hideButton()
            hideStatus()
            hideComment()
            hideOwner()
            hideScores()
            hideWhere()

            // The plain caption is restored on each refresh, because only the registration-ends
            // branch swaps it for the warning caption.
            showStatusCaption()

            // A single timestamp is used for every date comparison below, so all branches judge
            // against the same instant.
            val currentTimestamp = System.currentTimeMillis()

            // Status codes are EventDto's userStatus codes, 0 to 6. A value outside that range
            // falls through with no branch, so the status block stays hidden from the reset above
            // and only the caption is set.
            when (actualData.status) {
                // Branch order matters. Example with endDate = now+1h and registerEndDate =
                // now-1h: registerIsOver is false and the registration date has passed, endDate is
                // not 0 and is not yet reached, so the else branch shows "registration closed".
                EventDto.NOT_REQUESTED -> {
                    when {
                        actualData.registerIsOver ->
                            setStatusRegistrationClosed()
                        // registerEndDate is greater than the current time here, so it is
                        // positive. setStatusRegistrationEnds therefore always takes its
                        // formatted-date branch from this call.
                        actualData.endDate != 0L && actualData.registerEndDate > currentTimestamp -> {
                            showRegisterButton()
                            setStatusRegistrationEnds()
                            showWarningCaption()
                        }
                        // endDate 0 means no end date. The item gets the register button but no
                        // status line, so the status block stays hidden.
                        actualData.endDate == 0L -> showRegisterButton()
                        (1L..currentTimestamp).contains(actualData.endDate) -> setStatusIsOver()
                        else -> setStatusRegistrationClosed()
                    }
                }

                // A pending request can always be withdrawn, whatever the dates are.
                EventDto.REQUESTED -> {
                    setStatusUnderConsideration()
                    showRejectButton()
                }

                // The sign-off button is offered only while registration is still open or when the
                // event has no end date. Example: registerEndDate in the past with endDate =
                // now+1h shows the status without a button.
                EventDto.CONFIRMED -> {
                    setStatusAccepted()

                    if (actualData.registerEndDate > currentTimestamp || actualData.endDate == 0L) {
                        showRejectButton()
                    }
                }

                // The remaining statuses only set the status line and never show a button.
                EventDto.WAITING_CONFIRMATION -> setWaitingConfirmationStatus()

                EventDto.PARTICIPATED -> setStatusCompleted()

                EventDto.REJECTED -> setStatusDeclined()

                EventDto.NOT_PARTICIPATED -> setStatusMissed()

            }

            // Zero or negative scores keep the scores line hidden.
            if (actualData.scores > 0) {
                showScores(actualData.scores)
            }

            val comment = actualData.comment
            // Both null and "" skip the comment section.
            if (!comment.isNullOrEmpty()) {
                showComment(comment)
            }

            // Type 3 replaces the location with a Zoom entry. Hosts always get the active button.
            // With confirmation, only statuses other than not requested, requested and rejected
            // get it. Without confirmation, everyone does. Example: withConfirmation true and
            // status REQUESTED gives the disabled entry.
            if (actualData.type == 3) {
                if (actualData.isHost)
                    showZoomButton()
                else if (actualData.withConfirmation
                    && actualData.status != EventDto.NOT_REQUESTED
                    && actualData.status != EventDto.REQUESTED
                    && actualData.status != EventDto.REJECTED
                )
                    showZoomButton()
                else if (!actualData.withConfirmation)
                    showZoomButton()
                else
                    disableZoomLink()
            } else {
                // The location is shown only for types other than 3.
                val location = actualData.location
                if (!location.isNullOrEmpty()) {
                    showAddress(location)
                }
            }

            // A non-empty url is applied after the Zoom entry or address above, so it overwrites
            // that row's icon and text.
            val url = actualData.url
            if (!url.isNullOrEmpty()) {
                if (actualData.type == 2) {
                    // For type 2, LinkUtils decides whether the url gets the Zoom presentation or
                    // the plain link presentation.
                    if (linkUtils.isZoomLink(actualData.url ?: ""))
                        showZoomLink(url)
                    else
                        showLink(url)
                } else
                    showLink(url)
            }

            // Empty or null values are dropped before joining. Example: owner "A" and organization
            // "B" give "A, \nB", while owner "A" with a null organization gives just "A".
            val owner = arrayOf(actualData.owner, actualData.organization)
                .filter {
                    !it.isNullOrEmpty()
                }.joinToString(", \n")
            if (owner.isNotEmpty()) {
                showOwner(owner)

                // one speaker more than there are separating commas
                val commaCount = owner.filter { it == ',' }.length.inc()

                // Every comma in the joined text counts, including commas inside owner itself.
                // Example: owner "A, B" and organization "C" give two commas, so the plural count
                // is 3.
                speakerLabel.text = itemView.context.quantityString(
                    R.plurals.events_speakers_text,
                    commaCount, commaCount
                )
            }
        }
    }

    /**
     * Used for type 2 urls that LinkUtils accepts. The result is underlined, link-coloured, 14sp
     * text showing the start-meeting title rather than the raw url.
     */
    private fun showZoomLink(link: String) {
        itemView.findViewById<RelativeLayout>(R.id.where_layout).visibility = VISIBLE
        itemView.findViewById<ImageView>(R.id.where_icon)
            .setImageResource(R.drawable.ic_zoom)
        with(itemView.findViewById<TextView>(R.id.where_description)) {
            setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
            // The getColor overload that takes a theme exists only from API 23 (M), so older
            // devices use the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(
                    itemView.context.resources.getColor(
                        R.color.links,
                        itemView.context.theme
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                setTextColor(itemView.context.resources.getColor(R.color.links))
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // markdown-formatted links are re-titled, plain ones go through the deep link handler
            if (link.trim()[0] == '[') {
                // The value returned by removeMarkDownLinks is re-wrapped as [title](target) under
                // the start-meeting title before toMarkDown renders it.
                val zoomTitle = "[%s](%s)".format(
                    string(R.string.events_start_zoom_meeting_button),
                    link.removeMarkDownLinks()
                )
                toMarkDown(zoomTitle)
            } else {
                // The start-meeting title is turned into a link for the raw value, and the deep
                // link handler attaches it to this TextView.
                deepLinkHandler.handle(
                    this,
                    string(R.string.events_start_zoom_meeting_button).makeLink(
                        link
                    )
                )
            }

        }
    }

    /**
     * The row stays visible and clickable in grey, with the Zoom-disabled icon. A click reports
     * true to the presenter, so the presenter can tell it apart from the active button.
     */
    private fun disableZoomLink() {
        isZoomButtonDisable = true
        itemView.findViewById<RelativeLayout>(R.id.where_layout).visibility = VISIBLE
        itemView.findViewById<RelativeLayout>(R.id.where_layout).setOnClickListener {
            presenter.onZoomLinkClick(isZoomButtonDisable)
        }
        itemView.findViewById<ImageView>(R.id.where_icon)
            .setImageResource(R.drawable.ic_zoom_disable)
        with(itemView.findViewById<TextView>(R.id.where_description)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(
                    itemView.context.resources.getColor(
                        R.color.disabled,
                        itemView.context.theme
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                setTextColor(itemView.context.resources.getColor(R.color.disabled))
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            text = string(R.string.events_start_zoom_meeting_button)
        }
    }

    /**
     * Preconditions: this is called only from refreshState after the StatusItem check, so the
     * actualData casts below hold.
     */
    private fun showZoomButton() {
        isZoomButtonDisable = false
        itemView.findViewById<RelativeLayout>(R.id.where_layout).visibility = VISIBLE
        itemView.findViewById<ImageView>(R.id.where_icon)
            .setImageResource(R.drawable.ic_zoom)
        with(itemView.findViewById<TextView>(R.id.where_description)) {
            setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextColor(
                    itemView.context.resources.getColor(
                        R.color.links,
                        itemView.context.theme
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                setTextColor(itemView.context.resources.getColor(R.color.links))
            }
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            text = string(R.string.events_start_zoom_meeting_button)
        }
        // With the Zoom SDK, a row click goes to the presenter with false. Without it, the
        // description text itself becomes a link to zoomLink, or to "" when zoomLink is null. The
        // row keeps no click listener, because hideWhere cleared it earlier in the refresh.
        if ((actualData as StatusItem).hasZoomSdk) {
            itemView.findViewById<RelativeLayout>(R.id.where_layout).setOnClickListener {
                presenter.onZoomLinkClick(isZoomButtonDisable)
            }
        } else {
            deepLinkHandler.handle(
                itemView.findViewById(R.id.where_description),
                string(R.string.events_start_zoom_meeting_button).makeLink(
                    (actualData as StatusItem).zoomLink ?: ""
                )
            )
        }
    }

    private fun showScores(scores: Int) {
        itemView.findViewById<TextView>(R.id.scores).visibility = VISIBLE
        // The plural form is chosen by the score count, and the count also fills the placeholder.
        itemView.findViewById<TextView>(R.id.scores).text = quantityString(
            R.plurals.events_d_points_for_participation_text,
            scores, scores
        )
    }

    private fun hideScores() {
        itemView.findViewById<TextView>(R.id.scores).visibility = GONE
    }

    /**
     * The listener and clickable flag are cleared here as well as the visibility. Otherwise a row
     * later reused for an address or link would keep a Zoom click from an earlier refresh.
     */
    private fun hideWhere() {
        with(itemView.findViewById<RelativeLayout>(R.id.where_layout)) {
            visibility = GONE
            setOnClickListener(null)
            isClickable = false
        }
    }

    private fun showOwner(owner: String) {
        itemView.findViewById<RelativeLayout>(R.id.who_layout).visibility = VISIBLE
        // The owner text is rendered as markdown, so any link in the names becomes active.
        itemView.findViewById<TextView>(R.id.who_description).toMarkDown(owner)
    }

    private fun hideOwner() {
        itemView.findViewById<RelativeLayout>(R.id.who_layout).visibility = GONE
    }

    private fun showComment(comment: String) {
        itemView.findViewById<LinearLayout>(R.id.comment_layout).visibility = VISIBLE
        itemView.findViewById<TextView>(R.id.comment).toMarkDown(comment)
    }

    private fun hideComment() {
        itemView.findViewById<LinearLayout>(R.id.comment_layout).visibility = GONE
    }

    private fun showAddress(location: String) {
        itemView.findViewById<RelativeLayout>(R.id.where_layout).visibility = VISIBLE
        itemView.findViewById<ImageView>(R.id.where_icon).setImageResource(R.drawable.ic_small_events_location)
        // Address and link rows only change the icon and text. Any underline or colour set earlier
        // by a Zoom variant is left in place.
        itemView.findViewById<TextView>(R.id.where_description).toMarkDown(location)
    }

    private fun showLink(url: String) {
        itemView.findViewById<RelativeLayout>(R.id.where_layout).visibility = VISIBLE
        itemView.findViewById<ImageView>(R.id.where_icon).setImageResource(R.drawable.ic_small_events_link)
        itemView.findViewById<TextView>(R.id.where_description).toMarkDown(url)
    }

    /**
     * The label depends on withConfirmation. isEnabled is reset to true because
     * signUpClickListener disables the button after a tap.
     */
    private fun showRegisterButton() {
        itemView.findViewById<LinearLayout>(R.id.button_layout).visibility = VISIBLE
        val item = actualData as StatusItem
        with(itemView.findViewById<ElberexButton>(R.id.button)) {
            if (item.withConfirmation) {
                setText(string(R.string.events_sign_up_button_text))
            } else {
                setText(string(R.string.events_participate_button_text))
            }
            setBackground(2)
            setOnClickListener(signUpClickListener)
            isEnabled = true
        }
    }

    private fun hideButton() {
        itemView.findViewById<LinearLayout>(R.id.button_layout).visibility = GONE
    }

    /**
     * Same button view as the register button, with a different label, background and listener. It
     * is re-enabled for the same reason.
     */
    private fun showRejectButton() {
        itemView.findViewById<LinearLayout>(R.id.button_layout).visibility = VISIBLE
        with(itemView.findViewById<ElberexButton>(R.id.button)) {
            setText(context.string(R.string.events_sign_off_button_text))
            setBackground(3)
            setOnClickListener(signOffClickListener)
            isEnabled = true
        }
    }

    private fun setStatusCompleted() {
        setStatus(
            string(R.string.events_status_complete_text),
            R.drawable.ic_small_events_correct,
            R.color.correct
        )
    }

    private fun setStatusAccepted() {
        setStatus(
            string(R.string.events_status_i_am_going_text),
            R.drawable.ic_small_events_correct,
            R.color.correct
        )
    }

    private fun setStatusRegistrationEnds() {
        val item = actualData as StatusItem

        // A registerEndDate of 0 has no date to format, so the status block is hidden instead.
        if (item.registerEndDate == 0L)
            hideStatus()
        else setStatus(string(
            R.string.events_registration_closes_text,
            timeFormatter.formatDay(item.registerEndDate),
            timeFormatter.formatTime(item.registerEndDate)
        ),
            R.drawable.ic_small_events_warning,
            R.color.notStarted
        )
    }

    private fun setWaitingConfirmationStatus() {
        setStatus(
            string(R.string.events_status_waiting_for_attendance_confirmation_text),
            R.drawable.ic_small_events_question,
            R.color.disabled
        )
    }

    private fun setStatusUnderConsideration() {
        setStatus(
            string(R.string.events_status_under_consideration_text),
            R.drawable.ic_small_events_question,
            R.color.disabled
        )
    }

    private fun setStatusDeclined() {
        setStatus(
            string(R.string.events_status_declined_text),
            R.drawable.ic_small_events_wrong,
            R.color.wrong
        )
    }

    private fun setStatusMissed() {
        setStatus(
            string(R.string.events_status_missed_text),
            R.drawable.ic_small_events_wrong,
            R.color.wrong
        )
    }

    private fun setStatusIsOver() {
        setStatus(
            string(R.string.events_status_event_is_over_text),
            R.drawable.small_events_close,
            R.color.disabled
        )
    }

    private fun setStatusRegistrationClosed() {
        setStatus(
            string(R.string.events_registration_closed_error_text),
            R.drawable.small_events_wrong,
            R.color.wrong
        )
    }

    private fun showStatusCaption() {
        with(itemView.findViewById<TextView>(R.id.status_title)) {
            text = string(R.string.events_status_text)
        }
    }

    private fun showWarningCaption() {
        with(itemView.findViewById<TextView>(R.id.status_title)) {
            text = string(R.string.events_attention_text)
        }
    }

    /**
     * One resolved colour tints both the decoration bar and the text. Passing 0 for the other
     * three drawable slots clears any drawables an earlier status set there.
     */
    private fun setStatus(text: String, iconId: Int, colorId: Int) {
        val color = color(colorId)
        itemView.findViewById<RelativeLayout>(R.id.status_layout).visibility = VISIBLE
        itemView.findViewById<View>(R.id.status_decoration).setBackgroundColor(color)
        with(itemView.findViewById<TextView>(R.id.status_description)) {
            visibility = VISIBLE
            setText(text)
            setTextColor(color)
            setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0)
        }
    }

    private fun hideStatus() {
        itemView.findViewById<RelativeLayout>(R.id.status_layout).visibility = GONE
    }

    /**
     * The listeners are created once per holder and look up actualData only when clicked, so the
     * id comes from the item currently shown. Disabling the tapped view blocks repeat taps until
     * the next refresh shows the button again as enabled.
     */
    private val signUpClickListener = View.OnClickListener {
        presenter.onSignUpClick((actualData as StatusItem).id)
        it.isEnabled = false
    }

    /**
     * Mirrors signUpClickListener, but reports a sign-off for the current item's id.
     */
    private val signOffClickListener = View.OnClickListener {
        presenter.onSignOffClick((actualData as StatusItem).id)
        it.isEnabled = false
    }

}
