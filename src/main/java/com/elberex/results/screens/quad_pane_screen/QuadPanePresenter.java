/*
 * Binds ContainerPresenter to the results router, the four-pane view, the interactor and plain
 * screen arguments, and adds no behaviour of its own.
 */
package com.elberex.results.screens.quad_pane_screen;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.container.ContainerPresenter;
import com.elberex.screens.types.base.interactor.Interactor;

public class QuadPanePresenter
        extends ContainerPresenter<ResultsAndroidRouter, QuadPaneAndroidView, Interactor, ScreenArguments> {
}
