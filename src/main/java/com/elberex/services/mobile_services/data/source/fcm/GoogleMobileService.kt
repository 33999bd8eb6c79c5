/*
 * Google Play services backend. It counts the device as usable when Play services is present, even
 * if it is updating or needs an update. initialize tags Crashlytics with the stored user id, and
 * the Firebase instance-id task is turned into a suspending token fetch. Each read of tracker or
 * locationService builds a new object.
 */
package com.elberex.services.mobile_services.data.source.fcm

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.geolocation.GmsGeoLocationService
import com.elberex.services.mobile_services.data.source.MobileService
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.CompletableDeferred

class GoogleMobileService(val context: Context) : MobileService {

    private val availableStatuses =
            arrayOf(ConnectionResult.SUCCESS, ConnectionResult.SERVICE_UPDATING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)

    override val name: String
        get() = NAME

    override fun isAvailable(): Boolean {
        return availableStatuses.contains(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context))
    }

    override fun initialize() {
        val userStorage =  BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        // Skipped when no user is stored. An exception from Crashlytics is printed and caught, so
        // it does not leave initialize.
        userStorage.user?.also {
            try {
                FirebaseCrashlytics.getInstance().setUserId(it.id.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each read creates a separate tracker, and each one runs its own lazy setup and registers its
     * own configuration listener when first used.
     */
    override val tracker: FirebaseAnalyticTracker
        get() = FirebaseAnalyticTracker()

    override val locationService: GmsGeoLocationService
        get() = GmsGeoLocationService()

    override suspend fun getPushToken(): String? {
        // Suspends until one of the task listeners fires. On success the token is returned; on
        // failure await rethrows the task's exception.
        val job = CompletableDeferred<String>()
        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.instanceId
                .addOnSuccessListener { job.complete(it.token) }
                .addOnFailureListener { job.completeExceptionally(it) }
        return job.await()
    }

    companion object {
        const val NAME = "gms"
    }
}
