/*
 * Shared no-op block that leaves the vertical arrow builder unchanged.
 */
package com.elberex.viewdsl

internal object CommonViewDslVerticalArrowClosure : (VerticalArrowViewDsl) -> Unit {
    override fun invoke(p1: VerticalArrowViewDsl) {}
}
