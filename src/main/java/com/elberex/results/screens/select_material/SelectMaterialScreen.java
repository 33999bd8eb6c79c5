/*
 * Screen built by injection from the select-material presenter and view plus the base interactor,
 * all passed unchanged to the Screen base.
 */
package com.elberex.results.screens.select_material;

import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class SelectMaterialScreen extends Screen {

    @Inject
    public SelectMaterialScreen(SelectMaterialPresenter presenter, SelectMaterialAndroidView androidView, Interactor interactor) {
        super(presenter, androidView, interactor);
    }
}
