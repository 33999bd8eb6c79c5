/*
 * Downloadable wrapper for an image answer. It has no URL of its own and exposes the image's
 * origin file as its only inner item, wrapped in an ApiFileDownloadable.
 */
package com.elberex.core.data.api;

import com.elberex.commonresources.data.api.Image;
import com.elberex.commonresources.downloadables.ApiFileDownloadable;
import com.elberex.downloadable.Downloadable;

import java.util.ArrayList;
import java.util.List;

public class ImageAnswerDownloadable implements Downloadable {

    private final Image image;

    public ImageAnswerDownloadable(Image image) {
        this.image = image;
    }

    @Override
    public String getType() {
        // Uses the runtime class name, so a subclass reports its own name.
        return getClass().getName();
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getId() {
        return image.getId();
    }

    @Override
    public long getSize() {
        // Counts only the origin file, so an image without an origin reports a size of 0.
        long result = 0;
        if (image.getOrigin() != null) {
            result += image.getOrigin().getSize();
        }

        return result;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        List<Downloadable> list = new ArrayList<>();
        // An image with no origin yields an empty list, not null.
        if (image.getOrigin() != null) {
            list.add(new ApiFileDownloadable(image.getOrigin()));
        }

        return list;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return false;
    }
}
