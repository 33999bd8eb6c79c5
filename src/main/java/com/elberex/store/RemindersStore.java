/*
 * Persistence contract for reminder lists keyed by an integer type, with a call that clears them
 * all.
 */
package com.elberex.store;

import com.elberex.data.Reminder;

import java.util.List;

public interface RemindersStore {

    void addRemindersForType(int type, List<Reminder> reminderList);

    List<Reminder> getRemindersForType(int entityType);

    void deleteAll();


}
