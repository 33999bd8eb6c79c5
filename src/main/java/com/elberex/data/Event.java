/*
 * Data holder for an event record with public mutable fields. equals and hashCode use id, type,
 * objectId, handled and handledReminderTime but not addedToRemindertime, so two events differing
 * only in that time compare equal and hash alike. toString prints every field.
 */
package com.elberex.data;

public class Event {

    public static final int NO_OBJECT = -1;

    public long id;
    public int type;
    public int objectId;
    public boolean handled;
    public long handledReminderTime;
    public long addedToRemindertime;

    public Event(long id, int type, int objectId, boolean handled, long handledReminderTime, long addedToRemindertime) {
        this.id = id;
        this.type = type;
        this.objectId = objectId;
        this.handled = handled;
        this.handledReminderTime = handledReminderTime;
        this.addedToRemindertime = addedToRemindertime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        if (id != event.id) return false;
        if (type != event.type) return false;
        if (objectId != event.objectId) return false;
        if (handled != event.handled) return false;
        return handledReminderTime == event.handledReminderTime;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination; each long is folded to an int by XORing its
        // high and low 32 bits, over the same fields equals compares.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + type;
        result = 31 * result + objectId;
        result = 31 * result + (handled ? 1 : 0);
        result = 31 * result + (int) (handledReminderTime ^ (handledReminderTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Event{" +
                "id=" + id +
                ", type=" + type +
                ", objectId=" + objectId +
                ", handled=" + handled +
                ", handledReminderTime=" + handledReminderTime +
                ", addedToRemindertime=" + addedToRemindertime +
                '}';
    }
}
