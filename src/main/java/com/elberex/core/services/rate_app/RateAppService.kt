/*
 * Keeps three values in the key-value store: the time of the last negative event, the time of the
 * last rate request, and whether Play services were found. isCanLaunchReview only reads these
 * values. requestReviewFlow neither checks nor records them, so onRateRequestEvent is what starts
 * the 30-day pause. Until verifyUserCanRateApp has stored true, isCanLaunchReview stays false.
 */
package com.elberex.core.services.rate_app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.elberex.keyvaluestore.KeyValueStore
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Decides when the app may ask the user to rate it in the store. The question is not asked soon
 * after something went wrong for the user (a "negative event": an error, a forced update, a first
 * start), nor soon after it was last asked, nor on devices without Google Play.
 */
@Singleton
class RateAppService @Inject constructor(private val store: KeyValueStore) {

    /**
     * Time of the last negative event in milliseconds; 0 when none was recorded.
     */
    val lastDateOfNegativeEvent: Long
        get() = store.getLong(KEY_LAST_NEGATIVE_EVENT, 0L)

    /**
     * Overwrites the previous time, so only the latest negative event counts toward the seven-day
     * pause.
     */
    fun onNegativeEvent() {
        store.setLong(KEY_LAST_NEGATIVE_EVENT, System.currentTimeMillis())
    }

    /**
     * Records that the user was just asked to rate the app.
     */
    fun onRateRequestEvent() {
        store.setLong(KEY_LAST_RATE_REQUEST, System.currentTimeMillis())
    }

    /**
     * Remembers whether this device has Google Play services, which the store review needs.
     */
    fun verifyUserCanRateApp(activity: Activity) {
        val available = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
        store.setBoolean(KEY_CAN_RATE, available)
    }

    /**
     * True when the device can rate, the last negative event is at least a week old and the user
     * was not asked within the last 30 days.
     */
    fun isCanLaunchReview(): Boolean {
        val now = System.currentTimeMillis()
        // Missing times read as 0 and so never block, because each difference is then the whole
        // current time. For example, a negative event 6 days ago gives 6 < 7 days and false. At 8
        // days, with no rate request in the last 30 days, the result is true if the device can
        // rate.
        return store.getBoolean(KEY_CAN_RATE, false) &&
                now - lastDateOfNegativeEvent >= NEGATIVE_EVENT_PAUSE_MS &&
                now - store.getLong(KEY_LAST_RATE_REQUEST, 0L) >= RATE_REQUEST_PAUSE_MS
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when the store app is
     * missing.
     */
    fun requestReviewFlow(activity: Activity) {
        val packageName = activity.packageName
        try {
            // The market scheme is opened by an installed store app. Without one, startActivity
            // throws and the web page is opened instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    private companion object {
        const val KEY_LAST_NEGATIVE_EVENT = "rate_app_last_negative_event"
        const val KEY_LAST_RATE_REQUEST = "rate_app_last_rate_request"
        const val KEY_CAN_RATE = "rate_app_can_rate"
        val NEGATIVE_EVENT_PAUSE_MS = TimeUnit.DAYS.toMillis(7)
        val RATE_REQUEST_PAUSE_MS = TimeUnit.DAYS.toMillis(30)
    }
}
