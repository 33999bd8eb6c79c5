package com.elberex.core.providers

import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Singleton DAO access to BlockingSimpleMessageDto rows keyed by Int, built on DaoExtender;
 * construction may throw SQLException.
 */
@Singleton
class BlockingMessageProvider @Inject @Throws(SQLException::class) constructor(
    dao: MessagesDaoProvider
) : DaoExtender<Int, BlockingSimpleMessageDto>(dao, BlockingSimpleMessageDto::class.java)
