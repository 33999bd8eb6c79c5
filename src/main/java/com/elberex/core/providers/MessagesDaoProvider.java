/*
 * Singleton database provider named "commonmessages" at schema version 13, registering the
 * message, is-new and blocking message tables with BaseDaoProvider.
 */
package com.elberex.core.providers;

import android.content.Context;

import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.core.data.message.MessageBean;
import com.elberex.core.data.message.MessagesIsNewBean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MessagesDaoProvider extends BaseDaoProvider {

	@Inject
	public MessagesDaoProvider(Context context) {
		super(context, "commonmessages", null, 13);
	}

	@Override
	protected Class<?>[] getTables() {
		// BlockingSimpleMessageDto needs no import because it lives in this package.
		return new Class[]{
			MessageBean.class,
			MessagesIsNewBean.class,
			BlockingSimpleMessageDto.class
		};
	}

}
