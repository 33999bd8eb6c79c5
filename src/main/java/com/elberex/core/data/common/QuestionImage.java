/*
 * Image that delegates URL, size and id to its origin image and falls back to null, zero or a
 * random id when there is none. It reports no inner content and always counts toward size
 * calculation.
 */
package com.elberex.core.data.common;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.utils.StringUtils;
import com.elberex.downloadable.Downloadable;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuestionImage extends Image {

    @Override
    public int getId() {
        // With an origin the id is the origin's hashCode; without one, a new random int is drawn
        // on each call.
        return getOrigin() != null ? getOrigin().hashCode() : new Random().nextInt();
    }

    public boolean hasImage() {
        // Needs both an origin and a URL that StringUtils.isEmpty reports as non-empty.
        return getOrigin() != null && !StringUtils.isEmpty(getOrigin().getUrl());
    }

    @Override
    public String getUrl() {
        return getOrigin() != null ? getOrigin().getUrl() : null;
    }

    @Override
    public long getSize() {
        return getOrigin() != null ? getOrigin().getSize() : 0;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        return Collections.emptyList();
    }

    @Override
    public boolean neededForSizeCalculation() {
        return true;
    }
}
