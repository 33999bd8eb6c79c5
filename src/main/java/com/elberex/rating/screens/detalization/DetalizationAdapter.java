/*
 * Expandable list adapter for the detalization screen: it supplies the three holder kinds the base
 * adapter asks for, a profile header, a category group and a training item, each inflated from its
 * own layout. Constructor values are handed to particular holders: the scroll listener and the
 * tablet flag go to the header, and the time handler goes to items. The user id goes to the base
 * class and reaches category holders through the userId parameter of categoryHolder.
 */
package com.elberex.rating.screens.detalization;

import android.view.ViewGroup;

import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.view.HorizontalScrollListener;
import com.elberex.core.view.adapters.header_expandable.BaseHeaderExpandableAdapter;
import com.elberex.rating.R;
import com.elberex.rating.data.beans.HeaderBean;
import com.elberex.rating.screens.detalization.holders.CategoryHolder;
import com.elberex.rating.screens.detalization.holders.ItemHolder;
import com.elberex.rating.screens.detalization.holders.ProfileHeaderHolder;
import com.elberex.rating.services.dtos.MaterialsDto;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

public class DetalizationAdapter extends BaseHeaderExpandableAdapter<HeaderBean, DetalizationPresenter, MaterialsDto> {

    private final TimeHandler timeHandler;
    private final boolean isTablet;
    private final HorizontalScrollListener.ScrollEventListener scrollListener;

    public DetalizationAdapter(final DetalizationPresenter presenter, final HorizontalScrollListener.ScrollEventListener scrollListener, final int userId, final TimeHandler timeHandler, final boolean isTablet) {
        super(presenter, userId);
        this.timeHandler = timeHandler;
        this.isTablet = isTablet;
        this.scrollListener = scrollListener;
    }

    @Override
    protected ScreenViewHolder<Object, DetalizationPresenter> headerHolder(ViewGroup parent, DetalizationPresenter presenter) {
        return new ProfileHeaderHolder(inflateView(parent, R.layout.item_detalization_profile), presenter, scrollListener, isTablet);
    }

    /**
     * viewType is not used, so every category row gets the same holder class and layout.
     */
    @Override
    protected ScreenViewHolder<Object, DetalizationPresenter> categoryHolder(int viewType, ViewGroup parent, DetalizationPresenter presenter, int userId) {
        return new CategoryHolder(inflateView(parent, R.layout.item_statused_expandable_group), presenter, userId);
    }

    /**
     * Only item holders receive the time handler; the header and category holders never see it.
     */
    @Override
    protected ScreenViewHolder<Object, DetalizationPresenter> itemHolder(ViewGroup parent, DetalizationPresenter presenter) {
        return new ItemHolder(inflateView(parent, R.layout.item_training_holder), presenter, timeHandler);
    }
}
