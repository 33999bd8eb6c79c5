package com.elberex.authorization.screens.splash

import com.elberex.screens.ScreenArguments

/**
 * Аргументы для экрана приветствия.
 */
class SplashArguments(
    /**
     * Диплинк.
     */
    val deeplink: String? = null,
    val hasConfig: Boolean =
        false
) : ScreenArguments
