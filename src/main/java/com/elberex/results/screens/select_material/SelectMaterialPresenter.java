/*
 * Presenter with no behaviour of its own, typed to the results router, the select-material view,
 * the base interactor and plain arguments.
 */
package com.elberex.results.screens.select_material;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

class SelectMaterialPresenter extends Presenter<ResultsAndroidRouter, SelectMaterialAndroidView, Interactor, ScreenArguments> {
}
