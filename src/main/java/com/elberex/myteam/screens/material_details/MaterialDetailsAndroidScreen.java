/*
 * Joins the material details presenter, view and interactor into one injected Screen; all
 * behaviour comes from the Screen base class.
 */
package com.elberex.myteam.screens.material_details;

import com.elberex.screens.Screen;

import javax.inject.Inject;

public class MaterialDetailsAndroidScreen extends Screen {

    @Inject
    public MaterialDetailsAndroidScreen(MaterialDetailsPresenter presenter, MaterialDetailsView view, MaterialDetailsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
