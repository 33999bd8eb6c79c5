/*
 * A supplier that resolves MaterialScormStatisticProvider from the application's assembly each
 * time it is invoked. The lookup therefore happens at call time, not when this object is created.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.app.BaseApp

object LearningProgramsCompoundProviderSpecialInlinedLazyInjectClosure : (() -> MaterialScormStatisticProvider) {
    override fun invoke(): MaterialScormStatisticProvider {
        return BaseApp.getApplication().assembly.getInstance(
                MaterialScormStatisticProvider::class.java
        )
    }
}
