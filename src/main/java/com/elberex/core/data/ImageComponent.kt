/*
 * Wraps a single image so it can be stored as a component.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.Image

class ImageComponent(val image: Image)
