/*
 * Persistence contract for events. Events are looked up or deleted by the pair of event type and
 * object id, and unhandled events can be listed.
 */
package com.elberex.store;

import com.elberex.data.Event;

import java.util.List;

public interface EventsStore {

    void saveEvent(Event event);

    boolean hasEventsWithTypeAndObject(int eventType, int objectId);

    List<Event> getUnhandled();

    void deleteAll(int eventType, int objectId);

    void deleteAll();
}
