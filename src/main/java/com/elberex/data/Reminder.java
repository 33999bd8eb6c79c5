/*
 * Holds a reminder's time and message. Two reminders are equal when their messages are equal,
 * whatever their times, and hashCode uses the message alone to match.
 */
package com.elberex.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Reminder {

    /** Marks a string that names the module type a reminder belongs to. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuleType {
    }

    public long time;
    public String message;

    public Reminder(long time, String message) {
        this.time = time;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Reminder reminder = (Reminder) o;

        // A reminder with a null message equals no other instance, only itself through the
        // reference check above.
        return message != null && message.equals(reminder.message);
    }

    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Reminder{" +
                "time=" + time +
                ", message='" + message + '\'' +
                '}';
    }

}
