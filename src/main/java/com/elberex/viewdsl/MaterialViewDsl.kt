/*
 * Top-level entry points of the view DSL: materialItem builds a standalone tree from a
 * MaterialContainerViewDsl against a real parent, while the ViewGroupDsl extensions each nest one
 * container builder inside an enclosing builder. Each extension creates a fresh builder and hands
 * it, with the caller's configuration lambda, to initView.
 */
package com.elberex.viewdsl

import android.view.ViewGroup
import com.elberex.viewdsl.containers.AnswerContainerViewDsl
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl
import com.elberex.viewdsl.containers.DateViewGroupDsl
import com.elberex.viewdsl.containers.HeaderContainerDsl
import com.elberex.viewdsl.containers.HorizontaContainerDsl
import com.elberex.viewdsl.containers.MaterialContainerViewDsl
import com.elberex.viewdsl.containers.TitleBadgeDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

/**
 * Runs init before building, so all children and settings are in place when buildWithAttrs
 * produces the view; the cast throws ClassCastException if the result is not a ViewGroup.
 */
fun materialItem(parent: ViewGroup, init: MaterialContainerViewDsl.() -> Unit): ViewGroup {
    val dsl = MaterialContainerViewDsl()
    dsl.init()
    return dsl.buildWithAttrs(parent) as ViewGroup
}

fun ViewGroupDsl.horizontalView(init: HorizontaContainerDsl.() -> Unit = {}) {
    initView(HorizontaContainerDsl(), init)
}

fun ViewGroupDsl.materialView(init: MaterialContainerViewDsl.() -> Unit = {}) {
    initView(MaterialContainerViewDsl(), init)
}

fun ViewGroupDsl.answerFileView(init: AnswerFileContainerViewDsl.() -> Unit = {}) {
    initView(AnswerFileContainerViewDsl(), init)
}

fun ViewGroupDsl.statusWithIndicator(init: StatusWithIndicatorGroupDsl.() -> Unit = {}) {
    initView(StatusWithIndicatorGroupDsl(), init)
}

fun ViewGroupDsl.dateView(init: DateViewGroupDsl.() -> Unit = {}) {
    initView(DateViewGroupDsl(), init)
}

fun ViewGroupDsl.answerView(init: AnswerContainerViewDsl.() -> Unit = {}) {
    initView(AnswerContainerViewDsl(), init)
}

fun ViewGroupDsl.titleBadge(init: TitleBadgeDsl.() -> Unit = {}) {
    initView(TitleBadgeDsl(), init)
}

fun ViewGroupDsl.headerView(init: HeaderContainerDsl.() -> Unit = {}) {
    initView(HeaderContainerDsl(), init)
}
