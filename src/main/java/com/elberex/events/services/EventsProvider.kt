/*
 * Keeps a local DAO-backed table of events and plans (rows with without_date 1) and writes single
 * events into the device calendar. getList turns numeric filter codes into one ORMLite where
 * clause. dropEvents, dropPlans and setEvents reuse that clause, so a new page replaces only the
 * rows matching the same filters. The count and flag methods read is_new, start_date and
 * without_date directly, and most of them turn any query error into zero or false.
 * addEventToCalendar picks a calendar through the Calendar provider, inserts the event with a
 * built description, then adds a one-day reminder.
 */
package com.elberex.events.services

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.parser.WebUrlFormatter
import com.elberex.core.quantityString
import com.elberex.core.removeMarkDownLinks
import com.elberex.core.services.events.EventDto
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.events.R
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.objectstore.DaoExtender
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsProvider @Inject constructor(dao: EventsDao, @BaseUrl baseUrl: String) : DaoExtender<Int, EventDto>(dao, EventDto::class.java) {
    /**
     * Resolved from the application assembly on first use, not when the singleton is constructed.
     */
    private val markdownFormatter: MarkdownFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    }

    private val webUrlFormatter: WebUrlFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlFormatter::class.java)
    }

    /**
     * Unlike the two formatters, this is resolved eagerly when the singleton is created.
     */
    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Получение списка событий/планов
     *
     * @return список событий/планов
     */
    fun getList(filters: List<Int>?): List<EventDto>? {
        // Null filters skip all filtering and return the inherited unfiltered list.
        if (filters == null) return getList()

        val queryBuilder = dao.queryBuilder()
        val scopeWhere = queryBuilder.where()

        // Filter codes 1 and 2 choose visit_type, and codes 3, 4 and 5 choose type; any other code
        // is ignored.
        val isOnline = filters.contains(2)
        val availableToEmployees = filters.contains(1)
        val attachedToCourse = filters.contains(4)
        val registered = filters.contains(3)
        val visited = filters.contains(5)
        // All eq calls chain on the same scopeWhere. For example, [1, 2] gives visit_type 1 or 2,
        // while [2] or an empty list gives only visit_type 2.
        val userTypeScope = if (availableToEmployees) {
            if (isOnline) scopeWhere.eq("visit_type", 1).or().eq("visit_type", 2)
            else scopeWhere.eq("visit_type", 1)
        } else scopeWhere.eq("visit_type", 2)

        // Tracks whether a type clause already exists, so or() is placed only between type clauses
        // and never before the first one.
        var hasScopeType = false
        if (attachedToCourse) {
            scopeWhere.eq("type", 1)
            hasScopeType = true

        }
        if (registered) {
            if (hasScopeType) scopeWhere.or()
            else hasScopeType = true
            scopeWhere.eq("type", 2)
        }
        if (visited) {
            if (hasScopeType) scopeWhere.or()
            else hasScopeType = true
            scopeWhere.eq("type", 3)
        }

        // When type clauses exist, the visit_type part and the type part are joined with and. For
        // example, [1, 3, 5] means visit_type 1 and type 2 or 3. Without type clauses only
        // visit_type applies.
        return if (hasScopeType) scopeWhere.and(userTypeScope, scopeWhere).query() else userTypeScope.query()
    }

    fun dropPlans(filters: List<Int>?) {
        // Deletes only undated rows (withoutDate 1) that match the filters.
        deleteListObjects(getList(filters)?.filter { it.withoutDate == 1 })
    }


    fun dropEvents(filters: List<Int>?) {
        // Deletes only dated rows (withoutDate 0) that match the filters.
        deleteListObjects(getList(filters)?.filter { it.withoutDate == 0 })
    }

    /**
     * Reads just the end_date column; a missing row gives 0.
     */
    fun getDate(id: Int): Long = dao.queryBuilder().selectColumns("end_date").where().idEq(id).queryForFirst()?.endDate
            ?: 0L

    /**
     * Добавление события в календарь с напоминанием за сутки
     */
    fun addEventToCalendar(moduleId: Int, event: EventDto): String? {
        val eventID: String?
        val contentResolver = BaseApp.getApplication().contentResolver
        val columns = arrayOf("_id")
        val defaultTimezone = TimeZone.getDefault()
        // Prefers the visible primary calendar with the lowest _id. Querying the Calendar provider
        // needs calendar permissions.
        var cursor: Cursor? = contentResolver.query(Calendars.CONTENT_URI, columns, "visible = 1 AND isPrimary=1", null, "_id ASC")
        // With no primary calendar, it falls back to any visible one. A null cursor skips both
        // paths and the method returns null.
        if (cursor != null && cursor.count <= 0) {
            cursor.close()
            cursor = contentResolver.query(Calendars.CONTENT_URI, columns, "visible = 1", null, "_id ASC")
        }

        if (cursor != null && cursor.moveToFirst()) {
            val calID = cursor.getLong(0)
            val values = ContentValues()
            // startDate and endDate are multiplied by 1000 to give the milliseconds the provider
            // expects.
            values.put(Events.DTSTART, event.startDate * 1000)
            values.put(Events.DTEND, event.endDate * 1000)
            values.put(Events.TITLE, event.name)
            val link = getLink(moduleId, event.id)
            // The location depends on type: 1 uses the formatted address, 2 uses the url with
            // markdown links stripped, and 3 uses the app link. Other types set no location.
            when (event.type) {
                1 -> values.put(Events.EVENT_LOCATION, markdownFormatter.format(event.address).toString())
                2 -> values.put(Events.EVENT_LOCATION, event.url.removeMarkDownLinks())
                3 -> values.put(Events.EVENT_LOCATION, link)
            }
            // The description is built in order: offline or online tag, link line, speakers if
            // any, description, then schedule, with double line breaks collapsed. The speaker
            // count is commas plus one, so "A, B" selects the plural form for 2.
            val description = when (event.type) {
                1 -> "${context.getString(R.string.events_tag_offline_text).capitalize()}\n"
                2, 3 -> "${context.getString(R.string.events_tag_online_text).capitalize()}\n"
                else -> ""
            } + "${context.getString(R.string.events_more_about_event_text)} $link\n" +
                    "\n${if (event.trainerName.isNotEmpty()) {
                        val count = event.trainerName.count { it == ',' } + 1
                        "${quantityString(context, R.plurals.events_speakers_text, count, count)} ${markdownFormatter.format(event.trainerName).toString().replace("\n\n", "\n")}\n\n"
                    } else ""}${markdownFormatter.format(event.description ?: "").toString().replace("\n\n", "\n")}\n\n${markdownFormatter.format(event.schedule ?: "").toString().replace("\n\n", "\n").trim('\n')}"
            // Text over 6000 characters is cut to 6000 and the link line is appended again, so the
            // stored text can slightly exceed the cap.
            values.put(Events.DESCRIPTION, if (description.length > CALENDAR_DESCRIPTION_MAX_LENGTH) "${description.take(CALENDAR_DESCRIPTION_MAX_LENGTH)}... \n" +
                    "${context.getString(R.string.events_more_about_event_text)} $link\n"
            else description)
            values.put(Events.CALENDAR_ID, calID)
            values.put(Events.EVENT_TIMEZONE, defaultTimezone.id)
            val eventUri = contentResolver.insert(Events.CONTENT_URI, values)
            cursor.close()
            // The new event id is the last path segment of the inserted URI, or null if the insert
            // returned none.
            eventID = eventUri?.lastPathSegment
            val reminders = ContentValues()
            reminders.put(Reminders.EVENT_ID, eventID)
            // The reminder fires 1440 minutes, one day, before the start.
            reminders.put(Reminders.MINUTES, 60 * 24)
            contentResolver.insert(Reminders.CONTENT_URI, reminders)
        } else {
            cursor?.close()
            eventID = null
        }

        return eventID
    }

    /**
     * Builds an in-app link for the scheduled category, then turns it into a web URL.
     */
    private fun getLink(moduleId: Int, id: Int) = webUrlFormatter.format(EventsFormatter().format(EventsFormatterArguments(moduleId, EventCategory.SCHEDULED, id)))

    /**
     * Получить количество новых событий
     */
    fun getCountAllNewEvents(): Int {
        var response = 0
        try {
            val queryBuilder = dao.queryBuilder()
            val where = queryBuilder.where()
            where.eq("is_new", 1)

            // Counts every row with is_new 1, plans and events alike. Any error is printed and 0
            // is returned.
            response = queryBuilder.countOf().toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return response
    }

    private var baseUrl: String = ""
    private var companyId: Int = 0

    /**
     * Runs after baseUrl and companyId get their defaults, because initializers run in declaration
     * order. companyId is read only once, here.
     */
    init {
        this.baseUrl = baseUrl
        companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()
    }

    /**
     * Проверка есть ли хоть один план в БД
     */
    val hasPlans: Boolean
        get() = try {
            val queryBuilder = dao.queryBuilder()
            val where = queryBuilder.where()
            where.eq("without_date", 1)

            // Any query error is reported as no plans.
            queryBuilder.countOf() > 0
        } catch (t: Throwable) {
            false
        }

    /**
     * Вернуть кол-во новых планов
     */
    fun countNewPlans(): Int = try {
        // Here plans are rows with start_date 0; the matching rows are loaded and counted in
        // memory.
        dao.queryBuilder().where().eq("start_date", 0).and().eq("is_new", 1).query().size
    } catch (t: Throwable) {
        0
    }

    /**
     * Вернуть кол-во новых событий
     */
    fun countNewEvents(): Int = try {
        // Here events are rows with start_date above 0.
        dao.queryBuilder().where().gt("start_date", 0).and().eq("is_new", 1).query().size
    } catch (t: Throwable) {
        0
    }

    /**
     * Снять признак нового события
     */
    fun dropIsNew(id: Int) {
        val queryBuilder = dao.queryBuilder()
        val where = queryBuilder.where()
        where.idEq(id)
        // The row is loaded, its flag cleared, and it is saved back through addObject.
        val event = queryBuilder.queryForFirst()
        event?.isNew = 0
        addObject(event)
    }

    fun setEvents(events: List<EventDto>, scope: String?, filters: List<Int>?) {
        // my_events and plans first drop the matching dated or undated rows, so stale ones vanish,
        // then add the new list. all hands the list to the inherited set. Any other scope, null
        // included, changes nothing.
        when (scope) {
            "my_events" -> {
                dropEvents(filters)
                addList(events)
            }
            "plans" -> {
                dropPlans(filters)
                addList(events)
            }
            "all" -> set(events)
        }
    }

    /**
     * Unlike hasPlans, these two counts let query errors propagate.
     */
    fun getEventsCount(): Int = dao.queryBuilder().where().eq("without_date", 0).countOf().toInt()

    fun getPlansCount(): Int = dao.queryBuilder().where().eq("without_date", 1).countOf().toInt()

    companion object {
        // Cap on the calendar description length before the link tail is appended.
        const val CALENDAR_DESCRIPTION_MAX_LENGTH = 6000
    }
}
