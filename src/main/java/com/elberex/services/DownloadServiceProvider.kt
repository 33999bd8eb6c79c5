/*
 * Binds to DownloadService and keeps the binder it returns. init starts the binding. Once
 * connected, the binder is stored and initialised with the assembly's SSLContext, X509TrustManager
 * and a downloads DAO provider. It is then passed to the callback.
 */
package com.elberex.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.elberex.core.app.BaseApp
import com.elberex.downloadable.DownloadService
import com.elberex.downloadable.DownloadServiceBinder
import javax.inject.Singleton
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

@Singleton
class DownloadServiceProvider(val context: Context) {


    private var binder: DownloadServiceBinder ? = null

    /**
     * Returns null until onServiceConnected has run after init, and stays null if the service
     * returned a binder of another type.
     */
    fun getService() : DownloadServiceBinder ? {
        return binder
    }

    fun init (callback: (service: DownloadServiceBinder) -> Unit) {
        val intent = Intent(context, DownloadService::class.java)
        context.bindService(intent, object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {}

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // A binder of another type is ignored: nothing is stored and the callback is never
                // invoked.
                if (service is DownloadServiceBinder) {
                    binder = service
                    service.init(context, BaseApp.getApplication().assembly.getInstance(SSLContext::class.java), BaseApp.getApplication().assembly.getInstance(X509TrustManager::class.java), ElberexAndroidDownloadsDaoProvider(context))
                    callback.invoke(service)
                }
            }
        }, Context.BIND_AUTO_CREATE)
    }
}
