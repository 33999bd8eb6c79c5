/*
 * Stores reminders as ReminderBean rows tagged with an integer event type, and reads them back as
 * Reminder objects through the ORMLite DAO from DaoExtender. Reading filters on the eventType
 * column. Any SQLException is caught and printed, so a failed read returns an empty list and a
 * failed delete does nothing.
 */
package com.elberex.reminder.db;

import com.elberex.data.Reminder;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;
import com.elberex.reminder.db.items.ReminderBean;
import com.elberex.store.RemindersStore;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RemindersProvider extends DaoExtender<Integer, ReminderBean> implements RemindersStore {
    public RemindersProvider(DaoProvider daoProvider) throws SQLException {
        super(daoProvider, ReminderBean.class);
    }

    @Override
    public void addRemindersForType(int type, List<Reminder> reminders) {
        // Each reminder becomes its own row with a database-generated id, so adding the same list
        // twice stores duplicates; a null list throws NullPointerException here.
        for (Reminder reminder : reminders) {
            addObject(new ReminderBean(type, reminder));
        }
    }

    @Override
    public List<Reminder> getRemindersForType(int type) {
        QueryBuilder<ReminderBean, Integer> queryBuilder = getDao().queryBuilder();
        List<ReminderBean> reminders;
        try {
            // Selects only rows whose eventType equals the requested type.
            queryBuilder.where().eq(ReminderBean.EVENT_TYPE, type);
            reminders = queryBuilder.query();
            return convert(reminders);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    @Override
    public void deleteAll() {
        try {
            super.deleteAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private List<Reminder> convert(List<ReminderBean> reminders) {
        if (reminders == null) {
            return new ArrayList<>();
        }

        List<Reminder> result = new ArrayList<>();
        for (ReminderBean bean : reminders) {
            result.add(convert(bean));
        }
        return result;
    }

    private Reminder convert(ReminderBean reminder) {
        // Only time and message go back into Reminder; the row id and eventType are dropped.
        return new Reminder(reminder.time, reminder.message);
    }
}
