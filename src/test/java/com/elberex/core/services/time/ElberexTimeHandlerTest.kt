/*
 * Sets the default zone to Moscow and the locale to US before each test and restores both
 * afterwards. This keeps the expected strings and day boundaries independent of the machine
 * running the tests. Dates and days are given in server seconds, while getDuration, countDays and
 * countHours take milliseconds. The tests check zone conversion, day boundaries, relative day
 * names and rounding down of durations.
 */
package com.elberex.core.services.time

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ElberexTimeHandlerTest {

    private val handler = ElberexTimeHandler()
    /**
     * These are captured when the test instance is built, before setUp changes them, so tearDown
     * can restore the machine's values.
     */
    private val zone = TimeZone.getDefault()
    private val locale = Locale.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        Locale.setDefault(Locale.US)
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        Locale.setDefault(locale)
    }

    @Test
    fun serverSecondsAreShownInTheLocalZone() {
        // 2024-03-05 11:05 UTC is 14:05 in Moscow.
        val stamp = 1_709_636_700L

        assertEquals("05.03.2024", handler.getFormattedDate(stamp))
        assertEquals("14:05", handler.getFormattedTime(stamp))
        assertEquals("05.03.24", handler.getDateWithYY(stamp))
        assertEquals("05.03.2024, 14:05", handler.getDateWithInTimeAndSeparator(stamp))
        // The local day starts at 00:00 Moscow time, 21:00 UTC the day before.
        assertEquals(1_709_586_000L, handler.getDay(stamp))
        assertEquals(handler.getDay(stamp), handler.getDay(1_709_672_399L))
        assertNotEquals(handler.getDay(stamp), handler.getDay(1_709_672_400L))
    }

    @Test
    fun todayAndYesterdayAreNamedOlderDaysAreDates() {
        val context = RuntimeEnvironment.getApplication()
        // getTime is in seconds here: one day back is now minus 86_400. "Today" and "Yesterday"
        // rely on the US locale set up above.
        val now = handler.getTime()

        assertEquals("Today", handler.getRelativeDateWithoutDay(now))
        assertEquals("Yesterday", handler.getRelativeDateWithoutDay(now - 86_400))
        assertEquals(handler.getFormattedDate(now - 3 * 86_400), handler.getRelativeDateWithoutDay(now - 3 * 86_400))
        // getRelativeDate needs a Context, and for a day in 2024 its text shows the year.
        assertTrue(handler.getRelativeDate(context, 1_709_636_700L).contains("2024"))
    }

    @Test
    fun durationsRoundDownToWholeUnits() {
        // 245_900 ms is 245 whole seconds, so 4:05 with the 900 ms dropped; 3_661_000 ms is 1 h 1
        // min 1 s.
        assertEquals("02:05", handler.getFormattedTimeInMinutes(125))
        assertEquals("4:05", handler.getDuration(245_900))
        assertEquals("1:01:01", handler.getDuration(3_661_000))
        // 47 hours is one whole day, not two; 47 h plus 3_599_999 ms is one millisecond short of
        // 48 hours, so it still counts as 47.
        assertEquals(1L, handler.countDays(47 * 3_600_000L))
        assertEquals(47L, handler.countHours(47 * 3_600_000L + 3_599_999))
    }
}
