package com.elberex.core.utils

import javax.inject.Singleton

@Singleton
class TimeLogger constructor() {
    
    // event to stamp time
    private val timingMap = mutableMapOf<String, MutableList<Long>>()

    fun startEvent(event: String) {
        // Restarts the event, discarding any earlier stamps.
        timingMap[event] = mutableListOf(System.currentTimeMillis())
    }

    /**
     * @return время прошедшее с предыдущей контрольной точки
     */
    fun checkPointEvent(event: String): Long {
        (timingMap.getOrPut(event) { mutableListOf() }).add(System.currentTimeMillis())
        // Returns 0 on the first stamp of an unstarted event, since one stamp gives no interval.
        return getTimeList(event).lastOrNull() ?: 0
    }

    /**
     * @return время прошедшее с предыдущей контрольной точки
     */
    fun endEvent(event: String): Long {
        // Adds a final stamp; the event stays in the map and can be extended.
        checkPointEvent(event)
        return getTimeList(event).lastOrNull() ?: 0
    }

    /**
     * @return общее время прошедшее от первой до последней метки
     */
    fun getTimeTotal(event: String): Long {
        // Stamps 100, 200, 400 give 300; 0 for an unknown event.
        return timingMap[event]?.run { (lastOrNull() ?: 0) - (firstOrNull() ?: 0) } ?: 0
    }
    

    /**
     * @return массив значений time[i]-time[i-1]
     *
     * [100,200,400] returns [100,200]
     */
    fun getTimeList(event: String): List<Long> {
        return timingMap[event]?.let {
            val array = mutableListOf<Long>()
            for (i in 1 until it.size) {
                array.add(it[i] - it[i - 1])
            }
            array
        } ?: emptyList()
    }
}
