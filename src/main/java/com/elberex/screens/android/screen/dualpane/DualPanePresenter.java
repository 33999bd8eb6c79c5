package com.elberex.screens.android.screen.dualpane;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.container.ContainerPresenter;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

/**
 * Presenter base for two-pane container screens.
 */
public class DualPanePresenter<ROUTER extends RouterWrapper, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> extends ContainerPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {
}
