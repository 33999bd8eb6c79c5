/*
 * A downloadable as held in the queue: it wraps an original item with that item's type name, a
 * sort order and a user-pause flag.
 */
package com.elberex.downloadable;

public interface QueueDownloadable extends Downloadable {
    boolean isPausedByUser();

    String getDownloadableType();

    void setPausedByUser(boolean isPausedByUser);

    Long getOrder();

    Downloadable getOriginalDownloadable();
}
