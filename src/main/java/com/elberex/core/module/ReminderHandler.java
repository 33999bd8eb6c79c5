/*
 * Contract for a module that takes a ReminderManager, claims reminder module types, registers each
 * type's reminders and refreshes its local data state, on top of ReminderParamsProvider.
 */
package com.elberex.core.module;

import androidx.annotation.NonNull;

import com.elberex.ReminderManager;
import com.elberex.data.Reminder;

import java.util.List;

public interface ReminderHandler extends ReminderParamsProvider {

	void attachReminder(@NonNull ReminderManager reminderManager);

	boolean isTypeForModule(@Reminder.ModuleType @NonNull String type);

	void updateLocalDataState();

	void registerPeriodsWithType(@Reminder.ModuleType @NonNull String type, @NonNull List<Reminder> reminders);
}
