/*
 * Sets up the database periods.db at schema version 5 and tells BaseDaoProvider to create tables
 * for ReminderBean and EventBean.
 */
package com.elberex.reminder.db;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.reminder.db.items.EventBean;
import com.elberex.reminder.db.items.ReminderBean;

public class RemindersDbHelper extends BaseDaoProvider {

    private static final String DB_NAME = "periods.db";
    /**
     * Passed as the schema version to BaseDaoProvider.
     */
    private static final int DB_VERSION = 5;

    public RemindersDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{
                ReminderBean.class,
                EventBean.class
        };
    }
}
