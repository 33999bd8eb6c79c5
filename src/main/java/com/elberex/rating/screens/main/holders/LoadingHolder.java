/*
 * Binds the loading row of the rating list; the row carries no data, so refreshState has nothing
 * to update.
 */
package com.elberex.rating.screens.main.holders;

import android.view.View;

import com.elberex.rating.screens.main.RatingMainPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

public class LoadingHolder extends ScreenViewHolder<RatingItem, RatingMainPresenter> {
    public LoadingHolder(View view, RatingMainPresenter presenter) {
        super(view, presenter);
    }

    @Override
    public void refreshState(RatingItem data) {

    }
}
