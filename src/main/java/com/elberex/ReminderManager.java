package com.elberex;

import com.elberex.data.Event;
import com.elberex.data.Reminder;
import com.elberex.store.ReminderDataStore;

import java.util.HashMap;
import java.util.List;

/**
 * Stores events and per-type reminder offsets, and on each status check calls the listener
 * registered for the event type.
 */
public class ReminderManager {
    private final HashMap<Integer, EventListener> listeners;
    public static final boolean LOG = false;

    private final ReminderDataStore store;

    public ReminderManager(ReminderDataStore store) {
        this.store = store;
        listeners = new HashMap<>();
    }

    /**
     * One listener per event type; a second registration for the same type replaces the first.
     */
    public void addEventListener(int type, EventListener l) {
        listeners.put(type, l);
    }

    public void registerReminders(int eventType, List<Reminder> remindersTimes) {
        store.saveReminders(eventType, remindersTimes);
    }

    public void fireEvent(int eventType) {
        fireEvent(eventType, Event.NO_OBJECT);
    }

    /**
     * Adds an event only when none with this type and object is already stored, so repeated fires
     * do not duplicate it.
     */
    public void fireEvent(int eventType, int objectId) {
        if (!exist(eventType, objectId)) {
            Event e = constructEvent(eventType, objectId, false, 0, getCurrentTime());
            store.addEvent(e);
        }
    }

    /**
     * Force add event, ignoring previously registered events with same type and objectId
     * @param eventType
     * @param objectId
     */
    public void fireEventForce(int eventType, int objectId) {
        Event e = constructEvent(eventType, objectId, false, 0, getCurrentTime());
        store.addEvent(e);
    }

    private boolean exist(int eventType, int objectId) {
        return store.hasEventsWithTypeAndObject(eventType, objectId);
    }


    /**
     * For each unhandled event, picks the latest reminder that is due and not yet handled, calls
     * the listener, and on success stores the event as handled plus a follow-up event for the next
     * reminder.
     */
    public void checkEventsStatus() {
        List<Event> events = store.getUnhandledEvents();
        for (Event e : events) {
            int eventType = e.type;
            List<Reminder> reminders = store.getReminders(eventType);

            // Event types without registered reminders are skipped and stay unhandled.
            if (reminders == null || reminders.size() <= 0)
                continue;

            // Ищем последнее напоминание
            Reminder lastRem = findLastReminder(reminders, e);
            if (lastRem != null) {
                // Ищем слушателя на это событие
                EventListener listener = listeners.get(eventType);
                if (listener != null) {
                    // Вызываем по интерфейсу действия при достижении сроков
                    boolean res = listener.onEvent(e, lastRem);

                    // true - устанавливаем последнее напоминание, т.к. всё по нему сделали
                    if (res) {
                        e.handled = true;
                        store.addEvent(e);

                        Reminder nextReminder = findNextReminder(reminders, lastRem);
                        // Если есть след напоминание - создаем новое на далекое время, чтобы следующее сработало
                        if (nextReminder != null) {
                            // Генерируем событие на потом. Не проверяем, есть ли уже такое событее, ведь мы своим
                            // собственным механизмом гарантируем обработку всех сроков !!!!!
                            Event event = constructEvent(eventType, e.objectId, false, lastRem.time, e.addedToRemindertime);
                            store.addEvent(event);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reminder times are offsets in seconds from when the event was added; only offsets greater
     * than the last handled one count. Among those already due, the one due most recently wins, so
     * overdue earlier reminders are skipped.
     */
    private Reminder findLastReminder(List<Reminder> reminders, Event e) {
        Reminder lastReminder = null;
        // Время, сколько было до последнего напоминания (по абсолютной шкале времени)
        long maxTimeDiff = Long.MIN_VALUE;

        for (Reminder reminder : reminders) {
            // Сработавшее напоминание должно быть больше того, какое мы обработали в прошлый раз,
            // иначе продублируютмя действие!
            if (e.handledReminderTime < reminder.time) {

                // Переводим сроки напоминаний в абсолютное время = время, когда его добавили в напоминалку + относительный срок напоминания
                long absoluteVal = e.addedToRemindertime + reminder.time;

                // Рассчитываем разницу времени при абсолютной шкалу времени от текущего времени)
                long diff =  absoluteVal - getCurrentTime();

                // Если сработал сейчас (diff <= 0) и разница больше максимальной (напоминание ближе)
                // - устанавливаем максимум между собой
                if (diff > maxTimeDiff && diff <= 0) {
                    maxTimeDiff = diff;
                    lastReminder = reminder;
                }
            }
        }
        return lastReminder;
    }

    /**
     * Returns the reminder with the smallest offset greater than the given one, or null when none
     * is later.
     */
    private Reminder findNextReminder(List<Reminder> reminders, Reminder lastEvent) {
        Reminder nextReminder = null;
        long minDiff = Long.MAX_VALUE;

        for (Reminder r : reminders) {
            // Нужно найти напоминание, которое после сработавшего, но максимально близкое, т.е. ближайшее. По времени.
            if (r.time > lastEvent.time && r.time < minDiff) {
                minDiff = r.time;
                nextReminder = r;
            }
        }
        return nextReminder;
    }

    public void deleteEvent(int eventType) {
        deleteEvent(eventType, Event.NO_OBJECT);
    }

    public void deleteEvent(int eventType, int objectId) {
        store.deleteAllEvents(eventType, objectId);
    }

    public void deleteAll() {
        store.deleteAll();
    }

    /**
     * Seconds, matching the units of reminder offsets and stored times.
     */
    private long getCurrentTime() {
        return System.currentTimeMillis()/1000L;
    }

    private Event constructEvent(int type, int objectId, boolean handled, long handledReminderTime, long addedToRemindertime) {
        long id = getEventId(type, objectId, handledReminderTime);
        return new Event(id, type, objectId, handled, handledReminderTime, addedToRemindertime);
    }

    /**
     * For example type 3, object 5, handled time 60 gives 75; with the default object -1 this
     * becomes negative, and different combinations can give the same id.
     */
    private long getEventId(int type, int objectId, long handledReminderTime) {
        return (type*objectId) + handledReminderTime;
    }
}
