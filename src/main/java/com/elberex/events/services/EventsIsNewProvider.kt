/*
 * Singleton DAO wrapper for EventIsNew rows keyed by Int, built on EventsIsNewDao. Its constructor
 * is declared to throw SQLException.
 */
package com.elberex.events.services

import com.elberex.events.services.sync.EventsIsNewDao
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsIsNewProvider @Inject @Throws(SQLException::class) constructor(dao: EventsIsNewDao) :
    DaoExtender<Int, EventIsNew>(dao, EventIsNew::class.java)
