/*
 * Groups app event types for messages: one event with no payload, and ChatOpened, which carries a
 * final from string.
 */
package com.elberex.message_chat.data;

import com.elberex.core.events.AppEvent;

public class MessagesEvents {
    public static class OpenNotificationAdminChannel extends AppEvent {}
    public static class ChatOpened extends AppEvent {
        public final String from;

        public ChatOpened(String from) {
            this.from = from;
        }
    }

}
