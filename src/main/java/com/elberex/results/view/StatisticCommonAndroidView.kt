/*
 * Base for AndroidView subclasses that, on construction, fetches the Boolean bound under the
 * IsTablet qualifier from the application assembly and keeps it privately.
 */
package com.elberex.results.view

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

abstract class StatisticCommonAndroidView<P: Presenter<*, *, *, *>> : AndroidView<P>() {

    private val isTablet: Boolean?

    init {
        isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

}
