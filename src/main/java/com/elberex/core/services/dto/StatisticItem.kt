package com.elberex.core.services.dto

import java.io.Serializable

/**
 * Records whether an item was viewed and when, starting as unviewed with date 0.
 */
class StatisticItem(var viewed: Boolean = false, var viewDate: Long = 0) : Serializable
