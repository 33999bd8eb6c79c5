/*
 * ORMLite table mapping for Event, one column per Event field. The column-name constants are used
 * by EventsProvider to build its where clauses, so renaming one changes both the schema and those
 * queries.
 */
package com.elberex.reminder.db.items;

import com.elberex.data.Event;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EventBean {
    public static final String TITLE_TYPE = "type";
    public static final String TITLE_OBJECT_ID = "object_id";
    public static final String TITLE_HANDLED = "handled";
    public static final String TITLE_HANDLED_REMINDER_TIME = "reminder_time";
    public static final String TITLE_ADDED_TIME = "added_time";

    /**
     * The primary key is not generated: it is the value copied from Event.id, so the caller
     * decides the key.
     */
    @DatabaseField(id = true)
    public long id;
    @DatabaseField(columnName = TITLE_TYPE)
    public int type;
    @DatabaseField(columnName = TITLE_OBJECT_ID)
    public int objectId;
    @DatabaseField(columnName = TITLE_HANDLED)
    public boolean handled;
    @DatabaseField(columnName = TITLE_HANDLED_REMINDER_TIME)
    public long handledReminderTime;
    @DatabaseField(columnName = TITLE_ADDED_TIME)
    public long addedToRemindertime;

    public EventBean() {
        //default constructor is required.
    }

    /**
     * Copies each persisted field of the Event, which EventsProvider uses when saving.
     */
    public EventBean(Event event) {
        id = event.id;
        objectId = event.objectId;
        handled = event.handled;
        type = event.type;
        handledReminderTime = event.handledReminderTime;
        addedToRemindertime = event.addedToRemindertime;
    }
}
