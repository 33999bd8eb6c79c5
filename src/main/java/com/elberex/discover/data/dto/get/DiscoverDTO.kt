/*
 * Describes one discover item: image, video, tags, counters and per-user state flags held as Int
 * rather than Boolean.
 */
package com.elberex.discover.data.dto.get

import com.elberex.commonresources.data.api.Image

/**
 * Only isFavorite is mutable, so the favorite state can be changed in place; duration is the one
 * nullable field.
 */
class DiscoverDTO(val id: Int,
                  val categoryId: Int,
                  val name: String,
                  val description: String,
                  val image: Image,
                  val video: Video,
                  val duration: Int?,
                  val tags: ArrayList<String>,
                  val likes: Int,
                  val views: Int,
                  val order: Int,
                  val isNew: Int,
                  val isViewed: Int,
                  val isLiked: Int,
                  val updatedAt: Long,
                  var isFavorite: Int,
                  val countComments: Int,
                  val countNewComments: Int,
                  val isCommented: Int,
                  val allowCommenting: Int)
{
}
