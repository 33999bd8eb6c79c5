/*
 * Groups two empty AppEvent subclasses, which receivers can tell apart only by their class.
 */
package com.elberex.profile.utils;

import com.elberex.core.events.AppEvent;

public class ProfileEvents {

    public static class FadeInEvent extends AppEvent {
    }

    public static class FadeOutEvent extends AppEvent {
    }
}
