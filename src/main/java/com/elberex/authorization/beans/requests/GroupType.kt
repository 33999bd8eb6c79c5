/*
 * Group type identified by a string, with a name and an order.
 */
package com.elberex.authorization.beans.requests

class GroupType(val type: String,
                   val name: String,
                   val order: Int)
