/*
 * A plain downloadable for a bare URL, with no nested items and excluded from size totals. Each
 * instance gets a random int id, so two objects for the same URL get different ids, and an id may
 * be negative.
 */
package com.elberex.downloadable;

import java.util.List;
import java.util.Random;

public class SimpleUrlDownloadable implements Downloadable {

    private final int mId;
    private final String mUrl;
    private final long mSize;

    public SimpleUrlDownloadable(String url) {
        mId = new Random().nextInt();
        mUrl = url;
        // -1 marks that the caller passed no size.
        mSize = -1;
    }

    public SimpleUrlDownloadable(String url, long size) {
        mId = new Random().nextInt();
        mUrl = url;
        mSize = size;
    }

    @Override
    public String getType() {
        // Runtime class name, so a subclass reports its own name.
        return SimpleUrlDownloadable.this.getClass().getName();
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public long getSize() {
        return mSize;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        // Returns null rather than an empty list; SimpleQueueDownloadable turns this into an empty
        // list when wrapping.
        return null;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return false;
    }
}
