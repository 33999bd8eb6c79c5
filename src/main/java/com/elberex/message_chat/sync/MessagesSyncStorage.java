/*
 * Replaces the locally stored messages with a newly received list through MessagesProvider,
 * converting each MessageDto into a MessageBean.
 */
package com.elberex.message_chat.sync;

import com.elberex.core.data.message.MessageBean;
import com.elberex.core.providers.admin_channel.MessagesProvider;
import com.elberex.core.services.dto.MessageDto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MessagesSyncStorage {

    private final MessagesProvider adminChannelProvider;

    @Inject
    public MessagesSyncStorage(MessagesProvider adminChannelProvider) {
        this.adminChannelProvider = adminChannelProvider;
    }

    /**
     * Deletes every stored message before inserting, so after success the store holds exactly the
     * given list, and an empty list leaves it empty. A SQLException from addList arrives after
     * deleteAll has already run, and it is only printed. A null list throws NullPointerException
     * after the delete, which this catch does not handle.
     */
    void saveData(final List<MessageDto> messages) {
        try {
            adminChannelProvider.deleteAll();
            final List<MessageBean> adminChannelBeans = new ArrayList<>();
            for (final MessageDto message : messages) {
                adminChannelBeans.add(new MessageBean(message));
            }
            adminChannelProvider.addList(adminChannelBeans);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

}
