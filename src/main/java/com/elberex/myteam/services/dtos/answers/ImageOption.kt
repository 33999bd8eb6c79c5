/*
 * Option variant whose answer content is an Image, not text.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.Image

class ImageOption(
    val image: Image,
) : Option
