/*
 * Extends the core comments presenter so that each send click, after the base handling runs, also
 * reports a send-comments analytics event.
 */
package com.elberex.discover.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.discover.services.DiscoverAnalyticService

class DiscoverCommentsPresenter : CommentsPresenter(){
    private val analyticService = BaseApp.getApplication().getAssembly()
    .getInstance(DiscoverAnalyticService::class.java)
    override fun onSendClick(message: String) {
        super.onSendClick(message)
        analyticService.sendSendCommentsEvent()
    }
}
