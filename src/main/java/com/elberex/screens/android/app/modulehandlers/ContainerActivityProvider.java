/*
 * Hands out the current container activity through a weak reference, so holding the provider does
 * not keep the activity in memory; get returns null before set is called or once the activity is
 * collected.
 */
package com.elberex.screens.android.app.modulehandlers;

import com.elberex.screens.android.app.activity.ContainerActivity;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

public class ContainerActivityProvider implements Provider<ContainerActivity> {

    private WeakReference<ContainerActivity> containerActivity = new WeakReference<>(null);

    @Override
    public ContainerActivity get() {
        return containerActivity.get();
    }

    public void set(ContainerActivity activity)
    {
        containerActivity = new WeakReference<>(activity);
    }

}
