/*
 * Base presenter for material lists that declares the callbacks list rows call: expanding or
 * collapsing a group at an adapter position, and opening a material.
 */
package com.elberex.core.screens.material_list;

import com.elberex.core.data.MaterialListBean;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

public abstract class MaterialCommonListPresenter<ROUTER extends RouterWrapper, VIEW extends AndroidListView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends ListPresenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {
    public abstract void onExpandClick(boolean expanded, int adapterPosition);

    public abstract void onMaterialClick(MaterialListBean item);

    /**
     * Returns false for every material unless a subclass overrides it.
     */
    public boolean isMaterialSelected(MaterialListBean material) {
        return false;
    }
}
