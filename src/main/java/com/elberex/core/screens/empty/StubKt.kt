/*
 * Exposes one shared EmptyPresenter for Java callers through the class name StubKt.
 */
@file:JvmName("StubKt")

package com.elberex.core.screens.empty

/**
 * Created once, when this file's class is first loaded.
 */
val emptyPresenter = EmptyPresenter()
