/*
 * Wraps a route given as a list of GroupDto entries.
 */
package com.elberex.authorization.beans.requests

class GroupRoute(val route: List<GroupDto>)
