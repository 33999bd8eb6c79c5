/*
 * Supplier object whose every call asks the application's assembly for the UserStorage instance,
 * with no caching of its own.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage

object LearningProgramsInteractorSpecialInlinedLazyInjectClosure4 : () -> UserStorage {
    override fun invoke(): UserStorage =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
}
