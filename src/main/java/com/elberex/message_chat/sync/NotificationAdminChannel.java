/*
 * Declares showing a notification from a uri, title and text fields under separate intent and
 * notification ids, and clearing one by its notification id.
 */
package com.elberex.message_chat.sync;

public interface NotificationAdminChannel {
    void showNotificationAdminChannel(int intentId,
                                      String uri,
                                      int NotificationId,
                                      String title,
                                      String from,
                                      String text);

    void clear(int NotificationId);
}
