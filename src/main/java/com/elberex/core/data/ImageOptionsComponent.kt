/*
 * Holds a list of images, exposed through a read-only property.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageOptionsComponent(images: List<Image>) {
    val images = images
}
