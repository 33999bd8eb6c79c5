/*
 * Checks that ReminderManager fires each registered reminder once its offset in seconds has passed
 * since an unhandled event's time. The test keeps the MemoryStore, hands it to the manager, writes
 * the event straight into the store, and calls checkEventsStatus twice, collecting each fired
 * reminder's time in the listener.
 */
package com.elberex

import com.elberex.data.Event
import com.elberex.data.Reminder
import com.elberex.store.ReminderDataStore
import org.junit.Assert.assertEquals
import org.junit.Test

class ReminderManagerTest {

    /** The app's store keeps events by id, as EventsProvider does. */
    private class MemoryStore : ReminderDataStore {
        /**
         * Keyed by event id in insertion order, so adding an event with an id already present
         * replaces it instead of adding a second one.
         */
        val events = linkedMapOf<Long, Event>()
        val reminders = mutableMapOf<Int, List<Reminder>>()
        override fun saveReminders(entityType: Int, reminders: List<Reminder>) { this.reminders[entityType] = reminders }
        override fun addEvent(event: Event) { events[event.id] = event }
        override fun hasEventsWithTypeAndObject(type: Int, id: Int) = events.values.any { it.type == type && it.objectId == id }
        override fun getUnhandledEvents() = events.values.filter { !it.handled }
        override fun getReminders(type: Int) = reminders[type]
        override fun deleteAllEvents(remindType: Int, mid: Int) { events.values.removeAll { it.type == remindType && it.objectId == mid } }
        override fun deleteAll() { events.clear(); reminders.clear() }
    }

    @Test
    fun theNextReminderComesAtItsOffsetFromWhenTheEventHappened() {
        val store = MemoryStore()
        val manager = ReminderManager(store)
        val fired = mutableListOf<Long>()
        manager.addEventListener(2210) { _, reminder -> fired += reminder.time; true }
        manager.registerReminders(2210, listOf(Reminder(60, "a minute after"), Reminder(101, "101 s after")))
        // The user left the app 100 s ago: the check now finds the first reminder due.
        val left = System.currentTimeMillis() / 1000 - 100
        // At the first check the event is 100 s old, so the 60 s reminder is due and the 101 s one
        // is not. After the two-second sleep the age is 102 s, which brings in the second.
        store.addEvent(Event(-2210, 2210, -1, false, 0, left))
        manager.checkEventsStatus()

        // Two seconds on, the second one is due too.
        Thread.sleep(2_000)
        manager.checkEventsStatus()

        assertEquals(listOf(60L, 101L), fired)
    }
}
