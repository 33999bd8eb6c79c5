/*
 * Status queries read the active network on each call and keep nothing. Listeners live in a list
 * guarded by this object's lock. Add and remove must pair up per listener, because the receiver's
 * registration follows the list going from empty to one and back. On each broadcast every listener
 * hears networkAvailable or networkUnavailable from one connectivity reading, whatever changed.
 */
package com.elberex.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.elberex.core.services.network.NetworkStateListener;
import com.elberex.core.services.network.NetworkStateProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads connectivity from the system ConnectivityManager. Listeners are told of changes through a
 * connectivity broadcast receiver, which is registered while at least one listener is present.
 */
public class NetworkStateManager implements NetworkStateProvider {

    private final Context context;
    private final List<NetworkStateListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListeners();
        }
    };

    public NetworkStateManager(Context context) {
        // The application context outlives any activity, so a receiver registered on it is not
        // tied to one screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // No active network, a null info, counts as not connected.
        return info != null && info.isConnected();
    }

    @Override
    public boolean isConnectedWifi() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public boolean isConnectedMobile() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    @Override
    public synchronized void addListener(NetworkStateListener listener) {
        // A duplicate add is ignored, so one remove fully drops a listener.
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        // Only the change from zero to one listener registers, so the receiver is registered at
        // most once.
        if (listeners.size() == 1) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // From Android 13 a runtime receiver must say whether other apps may reach it; the
            // system's connectivity broadcast still reaches a non-exported one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    public synchronized void removeListener(NetworkStateListener listener) {
        // Removing an unknown listener returns before the emptiness check, so the receiver is
        // never unregistered when nothing was registered.
        if (!listeners.remove(listener)) return;
        if (listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    private void notifyListeners() {
        // Read once, so every listener hears the same answer.
        boolean connected = isConnected();
        List<NetworkStateListener> copy;
        // The copy is taken under the lock and the callbacks run outside it, so a listener may add
        // or remove listeners from its callback.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (NetworkStateListener listener : copy) {
            if (connected) {
                listener.networkAvailable();
            } else {
                listener.networkUnavailable();
            }
        }
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
