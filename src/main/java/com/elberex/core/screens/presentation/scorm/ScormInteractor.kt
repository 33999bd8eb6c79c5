/*
 * Turns the base content location into a player page address by passing any non-null result to
 * ScormPlayer.getScormUri; a null from the base stays null.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.PresentationInteractor

class ScormInteractor : PresentationInteractor() {

    private val scormPlayer: ScormPlayer =
        BaseApp.getApplication().assembly.getInstance(ScormPlayer::class.java)

    override suspend fun getContentUri(url: String): String? {
        return super.getContentUri(url)?.let { scormPlayer.getScormUri(it) }
    }
}
