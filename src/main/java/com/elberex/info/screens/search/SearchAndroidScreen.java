/*
 * Screen for material search that wires a SearchPresenter, a SearchAndroidView and a
 * MaterialsInteractor together under the info router and takes MaterialsArguments; all of its
 * behavior comes from the Screen base class.
 */
package com.elberex.info.screens.search;

import com.elberex.info.InfoAndroidRouter;
import com.elberex.info.screens.material_search.SearchPresenter;
import com.elberex.info.screens.materials.MaterialsArguments;
import com.elberex.info.screens.materials.MaterialsInteractor;
import com.elberex.screens.Screen;

import javax.inject.Inject;

public class SearchAndroidScreen extends Screen<InfoAndroidRouter, SearchPresenter, SearchAndroidView, MaterialsInteractor, MaterialsArguments> {

    @Inject
    public SearchAndroidScreen(SearchPresenter presenter, SearchAndroidView view, MaterialsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
