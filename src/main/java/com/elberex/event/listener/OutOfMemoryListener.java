/*
 * Shows a long notification about the image memory limit on the given view whenever an OutOfMemory
 * event arrives, and ignores other events; unlike the dialog listeners it needs only a view, not
 * an activity.
 */
package com.elberex.event.listener;

import android.view.View;

import com.elberex.R;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.Notifier;

public class OutOfMemoryListener implements AppEventListener {

    private final View content;

    public OutOfMemoryListener(View content) {
        this.content = content;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.OutOfMemory) {
            Notifier.notify(content, R.string.common_memory_limit_image_error_android, Notifier.Length.LONG);
        }
    }
}
