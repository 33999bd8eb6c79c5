/*
 * Shape of a reminder configuration response: a list of entries, each pairing a type string with
 * reminders, each holding a float hours value and a message.
 */
package com.elberex.reminder.network;

import com.elberex.core.data.api.BaseElberexBean;

import java.util.ArrayList;
import java.util.List;

public class ReminderResponse extends BaseElberexBean<ReminderResponse.NotificationConfigs, Object> {
    public static class NotificationConfigs {
        public ArrayList<RemindTypeDTO> config;
    }

    public static class RemindTypeDTO {
        public String type;

        public List<ReminderDTO> reminders;
    }

    public static class ReminderDTO {
        public float hours;

        public String message;
    }
}
