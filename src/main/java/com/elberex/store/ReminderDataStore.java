/*
 * Combines event and reminder storage behind one interface. The nested DataStore forwards each
 * event method to an EventsStore and each reminder method to a RemindersStore, without changing
 * arguments or results.
 */
package com.elberex.store;

import com.elberex.data.Event;
import com.elberex.data.Reminder;

import java.util.List;

public interface ReminderDataStore {
    /**
     * Reminders are grouped by an entity type, and getReminders reads back the list stored for the
     * same type.
     */
    void saveReminders(final int entityType, final List<Reminder> reminders);

    void addEvent(final Event event);

    boolean hasEventsWithTypeAndObject(int type, int id);

    List<Event> getUnhandledEvents();

    List<Reminder> getReminders(int type);

    /**
     * The parameters are passed in the same order as the event type and object id of
     * EventsStore.deleteAll.
     */
    void deleteAllEvents(int remindType, int mid);

    void deleteAll();

    class DataStore implements ReminderDataStore {
        private final EventsStore eventsStore;
        private final RemindersStore remindersStore;

        public DataStore(EventsStore eventsStore, RemindersStore remindersStore) {
            this.eventsStore = eventsStore;
            this.remindersStore = remindersStore;
        }

        @Override
        public void saveReminders(int entityType, List<Reminder> reminders) {
            remindersStore.addRemindersForType(entityType, reminders);
        }

        @Override
        public void addEvent(Event event) {
            eventsStore.saveEvent(event);
        }

        @Override
        public boolean hasEventsWithTypeAndObject(int type, int id) {
            return eventsStore.hasEventsWithTypeAndObject(type, id);
        }

        @Override
        public List<Event> getUnhandledEvents() {
            return eventsStore.getUnhandled();
        }

        @Override
        public List<Reminder> getReminders(int type) {
            return remindersStore.getRemindersForType(type);
        }

        @Override
        public void deleteAllEvents(int remindType, int mid) {
            eventsStore.deleteAll(remindType, mid);
        }

        @Override
        public void deleteAll() {
            // Clears both stores, events first. If deleting the events throws, the reminders are
            // left untouched.
            eventsStore.deleteAll();
            remindersStore.deleteAll();
        }
    }
}
