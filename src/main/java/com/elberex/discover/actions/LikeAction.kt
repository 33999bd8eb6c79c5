/*
 * Sends one like or unlike for a material, then mirrors it on the local bean. toggleLike must run
 * before execute: it stores the bean and picks like (flag 1) or dislike (flag 0) from the bean's
 * current isLiked.
 */
package com.elberex.discover.actions

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.dto.post.DiscoverLikeDTO
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class LikeAction @Inject constructor(private val api: DiscoverRetrofitService) : Action<Unit>() {

    private lateinit var sendMaterial: DiscoverLikeDTO

    fun like(likedMaterial: Int) {
        this.sendMaterial = DiscoverLikeDTO(likedMaterial, 1)
    }

    fun dislike(likedMaterial: Int) {
        this.sendMaterial = DiscoverLikeDTO(likedMaterial, 0)
    }

    override suspend fun execute() {
        api.sendLikes(listOf(sendMaterial))

        // Runs only after the send returns; if the send throws, the bean stays unchanged.
        tempMaterial.isChanged = true
        if (!tempMaterial.isLiked) {
            tempMaterial.likes = tempMaterial.likes + 1
            tempMaterial.isLiked = true
        } else {
            tempMaterial.likes = tempMaterial.likes - 1
            tempMaterial.isLiked = false
        }
    }

    private lateinit var tempMaterial: DiscoverBean

    fun toggleLike(bean: DiscoverBean) {
        this.tempMaterial = bean

        if (!bean.isLiked) like(bean.id) else dislike(bean.id)
    }
}
