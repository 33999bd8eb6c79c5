/*
 * Image whose size and download list cover each non-null variant: small, medium, large and xlarge.
 * getSize adds up the sizes of the variants present. getInnerContent wraps each of them, in that
 * fixed order, in a downloadable with the same URL and size. Both the image and its parts count
 * toward size calculation.
 */
package com.elberex.info.data.downloadable;

import com.elberex.commonresources.data.api.Image;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleUrlDownloadable;

import java.util.ArrayList;
import java.util.List;

public class InfoImage extends Image {

    @Override
    public long getSize() {
        // A missing variant adds nothing: small 100 and large 400 with the rest null give 500, and
        // with every variant null the size is 0.
        long size = 0;
        if (getSmall() != null) {
            size += getSmall().getSize();
        }
        if (getMedium() != null) {
            size += getMedium().getSize();
        }
        if (getLarge() != null) {
            size += getLarge().getSize();
        }
        if (getXlarge() != null) {
            size += getXlarge().getSize();
        }
        return size;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        // The list is empty when no variant is present.
        List<Downloadable> result = new ArrayList<>();
        if (getSmall() != null) {
            result.add(new InfoImageUrlDownloadable(getSmall().getUrl(), getSmall().getSize()));
        }
        if (getMedium() != null) {
            result.add(new InfoImageUrlDownloadable(getMedium().getUrl(), getMedium().getSize()));
        }
        if (getLarge() != null) {
            result.add(new InfoImageUrlDownloadable(getLarge().getUrl(), getLarge().getSize()));
        }
        if (getXlarge() != null) {
            result.add(new InfoImageUrlDownloadable(getXlarge().getUrl(), getXlarge().getSize()));
        }
        return result;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return true;
    }

    /**
     * Downloadable for one variant; it differs from SimpleUrlDownloadable only in counting toward
     * size calculation.
     */
    static class InfoImageUrlDownloadable extends SimpleUrlDownloadable {
        public InfoImageUrlDownloadable(String url, long size) {
            super(url, size);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }
}
