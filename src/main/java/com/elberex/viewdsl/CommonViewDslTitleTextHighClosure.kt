/*
 * Shared no-op block that leaves the builder it receives unchanged.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.views.TitleHighViewDsl

internal object CommonViewDslTitleTextHighClosure : (TitleHighViewDsl) -> Unit {
    override fun invoke(p1: TitleHighViewDsl) {}
}
