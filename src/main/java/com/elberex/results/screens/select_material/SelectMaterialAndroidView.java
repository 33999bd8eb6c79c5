/*
 * Inflates the stub layout and, once the view is bound, paints its empty view with a background
 * colour chosen by the injected tablet flag.
 */
package com.elberex.results.screens.select_material;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.elberex.core.di.annotations.IsTablet;
import com.elberex.results.R;
import com.elberex.screens.android.screen.base.AndroidView;

import javax.inject.Inject;

public class SelectMaterialAndroidView extends AndroidView<SelectMaterialPresenter> {

    private final boolean isTablet;

    @Inject
    public SelectMaterialAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View v) {
        final View emptyView = v.findViewById(R.id.empty);
        // Tablets get the backgr colour and phones get surface; the stub layout must contain a
        // view with id empty.
        emptyView.setBackgroundColor(ContextCompat.getColor(getContext(), isTablet ? R.color.backgr : R.color.surface));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stub;
    }
}
