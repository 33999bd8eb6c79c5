/*
 * Unbound service that owns a single ReminderThread. The first start creates and starts the
 * thread, and later starts only refresh its configs and listener. onDestroy stops the thread and
 * drops it, so the next start creates a new one.
 */
package com.elberex.reminder

import android.app.Service
import android.content.Intent

class ReminderService : Service() {

    private var mThread: ReminderThread? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        initThread()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): Nothing? {
        return null
    }

    private fun initThread() {
        if (mThread == null) {
            mThread = ReminderThread(applicationContext)
            mThread!!.start()
        } else {
            mThread!!.updateConfigs()
        }
    }

    override fun onDestroy() {
        if (mThread != null) {
            mThread!!.stopThread()
            mThread = null
        }
        super.onDestroy()
    }
}
