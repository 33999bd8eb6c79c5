/*
 * ORMLite table mapping for one reminder row: an event type, a time and a message, keyed by a
 * database-generated id.
 */
package com.elberex.reminder.db.items;

import com.elberex.data.Reminder;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class ReminderBean implements Serializable {
    public static final String EVENT_TYPE = "eventType";

    /**
     * Generated on insert, so the id stays null until the row is saved.
     */
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField(columnName = EVENT_TYPE)
    public int eventType;

    @DatabaseField
    public long time;
    @DatabaseField
    public String message;

    public ReminderBean() {
        // default constructor
    }

    public ReminderBean(int type, Reminder reminder) {
        eventType = type;
        time = reminder.time;
        message = reminder.message;
    }

    @Override
    public String toString() {
        // Space-joined fields; for example, an unsaved bean with type 2, time 3600 and message hi
        // prints "null 2 3600 hi".
        return id + " " + eventType + " " + time + " " + message;
    }
}
