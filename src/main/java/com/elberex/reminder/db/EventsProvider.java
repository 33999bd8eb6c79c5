/*
 * Stores Event records as EventBean rows through the ORMLite DAO from DaoExtender, and serves the
 * EventsStore queries by type, object id and handled flag. Reads and deletes build ORMLite where
 * clauses on EventBean's column-name constants. Results are mapped back to Event objects by the
 * two convert methods. Every method that catches SQLException prints the stack trace and carries
 * on: queries then yield false or an empty list, and deletes simply do nothing.
 */
package com.elberex.reminder.db;

import com.elberex.data.Event;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;
import com.elberex.reminder.db.items.EventBean;
import com.elberex.store.EventsStore;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventsProvider extends DaoExtender<Integer, EventBean> implements EventsStore {
    public EventsProvider(DaoProvider daoProvider) throws SQLException {
        super(daoProvider, EventBean.class);
    }

    @Override
    public void saveEvent(Event event) {
        addObject(new EventBean(event));
    }

    @Override
    public boolean hasEventsWithTypeAndObject(int type, int objectId) {
        boolean result = false;
        QueryBuilder<EventBean, Integer> queryBuilder = getDao().queryBuilder();
        try {
            // Both columns must equal the arguments; any single matching row makes the result
            // true.
            queryBuilder.where().eq(EventBean.TITLE_TYPE, type).and().eq(EventBean.TITLE_OBJECT_ID, objectId);
            List<EventBean> events = queryBuilder.query();
            result = events.size() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public List<Event> getUnhandled() {
        QueryBuilder<EventBean, Integer> queryBuilder = getDao().queryBuilder();
        List<EventBean> events;
        try {
            // Only rows whose handled column is false are selected.
            queryBuilder.where().eq(EventBean.TITLE_HANDLED, false);
            events = queryBuilder.query();
            return convert(events);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Reached only when the query threw, so callers get an empty list rather than null.
        return new ArrayList<>();
    }

    @Override
    public void deleteAll(int type, int objectId) {
        DeleteBuilder<EventBean, Integer> deleteBuilder = getDao().deleteBuilder();
        try {
            deleteBuilder.where().eq(EventBean.TITLE_TYPE, type).and().eq(EventBean.TITLE_OBJECT_ID, objectId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteAll() {
        try {
            // Calls DaoExtender's bulk delete, which declares SQLException; here it is caught and
            // printed instead of being propagated.
            super.deleteAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private List<Event> convert(List<EventBean> events) {
        // A null query result becomes an empty list, so callers never receive null.
        if (events == null) {
            return new ArrayList<>();
        }

        List<Event> result = new ArrayList<>();
        for (EventBean bean : events) {
            result.add(convert(bean));
        }
        return result;
    }

    private Event convert(EventBean eventBean) {
        // Copies every stored column back, including the id, so a round trip through saveEvent
        // keeps each field.
        return new Event(eventBean.id, eventBean.type, eventBean.objectId, eventBean.handled, eventBean.handledReminderTime, eventBean.addedToRemindertime);
    }
}
