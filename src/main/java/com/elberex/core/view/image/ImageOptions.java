/*
 * Carries the requested size, corner radius and error description in package-private fields;
 * ImageHelper needs size set, and the no-argument constructor leaves it null.
 */
package com.elberex.core.view.image;

import com.elberex.commonresources.data.api.Image;

public class ImageOptions {

    Image.Size size;
    int roundRadius;
    ErrorDesc error;

    public ImageOptions(Image.Size size) {
        this.size = size;
    }

    public ImageOptions(Image.Size size, int roundRadius, ErrorDesc error) {
        this.size = size;
        this.roundRadius = roundRadius;
        this.error = error;
    }

    public ImageOptions() {
    }
}
