/*
 * Handles a click on one attached document row by passing the document captured at construction to
 * the holder's presenter through onFileItemClick, so each row reports its own file.
 */
package com.elberex.message_chat.screens.news_feed.adapter.holders

import android.view.View
import android.view.ViewGroup
import com.elberex.message_chat.screens.news_feed.data.UploadedFile

internal class NewsFeedElementUltimateHolderSetupDocumentsInlinedForEachLambda1(private val document: UploadedFile,
                                     private val holder: NewsFeedElementUltimateHolder,
                                     private val parent: ViewGroup) : View.OnClickListener{

    override fun onClick(view: View) {
        holder.presenter.onFileItemClick(document)
    }
}
