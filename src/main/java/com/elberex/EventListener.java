/*
 * Callback run per event type; returning true marks the event handled.
 */
package com.elberex;

import com.elberex.data.Event;
import com.elberex.data.Reminder;

public interface EventListener {
    boolean onEvent(Event event, Reminder reminder);
}
