/*
 * Keeps two counts of new items, one for events and one for plans, in the key-value store. Because
 * every read and write goes straight to the store, the counts outlive any single instance. The
 * total is their sum. Each decrement lowers its count by one only when the stored value is above
 * zero.
 */
package com.elberex.events.services

import com.elberex.keyvaluestore.KeyValueStore

import javax.inject.Inject

class EventsModuleStorage @Inject constructor(
    private val keyValueStore: KeyValueStore
) {
    companion object {
        const val EVENT_NEW_COUNT_EVENTS = "event_new_count_events"
        const val EVENT_NEW_COUNT_PLANS = "event_new_count_plans"
    }

    /**
     * There is no cached field: each get reads the store, and each set writes it at once.
     */
    var countNewEvents: Int
        get() = keyValueStore.getInt(EVENT_NEW_COUNT_EVENTS)
        set(newCount) = keyValueStore.setInt(EVENT_NEW_COUNT_EVENTS, newCount)

    var countNewPlans: Int
        get() = keyValueStore.getInt(EVENT_NEW_COUNT_PLANS)
        set(newCount) = keyValueStore.setInt(EVENT_NEW_COUNT_PLANS, newCount)

    fun getAllCount(): Int {
        return countNewEvents + countNewPlans
    }

    fun decrementCountNewEvents() {
        var count: Int = countNewEvents
        // A stored 0 is left as is, so repeated calls stop at zero. For example, 2 goes to 1, then
        // 0, then stays 0.
        if (count > 0) {
            count--
            countNewEvents = count
        }
    }

    fun decrementCountNewPlans() {
        var count: Int = countNewPlans
        if (count > 0) {
            count--
            countNewPlans = count
        }
    }
}
