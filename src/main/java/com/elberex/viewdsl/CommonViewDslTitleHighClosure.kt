/*
 * Shared no-op block that leaves the builder it receives unchanged.
 */
package com.elberex.viewdsl

import com.elberex.viewdsl.views.TitleTextHighViewDsl

internal object CommonViewDslTitleHighClosure : (TitleTextHighViewDsl) -> Unit {
    override fun invoke(p1: TitleTextHighViewDsl) {}
}
