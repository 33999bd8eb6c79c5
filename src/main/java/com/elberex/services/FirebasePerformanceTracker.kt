/*
 * Maps PerformanceTracker events to Firebase Performance traces kept by key. startEvent creates,
 * tags, starts and stores a trace, and stopEvent removes and stops it. A stop for an unknown key
 * does nothing.
 */
package com.elberex.services

import com.elberex.core.services.analytics.PerformanceTracker
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

class FirebasePerformanceTracker : PerformanceTracker {

    private val traces: MutableMap<String, Trace> = linkedMapOf()

    override fun startEvent(key: String, vararg attrs: Pair<String, *>) {
        super.startEvent(key, *attrs)
    }

    private fun getFirebase() = FirebasePerformance.getInstance()

    override fun startEvent(key: String, attrs: Map<String, *>) {
        val trace = getFirebase().newTrace(key)
        attrs.forEach {
            // Attribute values go through toString, so a null value is stored as "null".
            trace.putAttribute(it.key, it.value.toString())
        }
        trace.start()
        // Starting again with a key already in use overwrites the entry, and stopEvent then stops
        // only the newer trace.
        traces[key] = trace
    }

    override fun stopEvent(key: String) {
        traces.remove(key)?.let {
            it.stop()
        }

    }
}
