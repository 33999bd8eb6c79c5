/*
 * A view holder whose refreshState does nothing, so its row keeps the view exactly as inflated; it
 * works with any presenter type.
 */
package com.elberex.myteam.screens.answers.adapter;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

public class StubHeader<P extends Presenter> extends ScreenViewHolder<Object, P> {

    public StubHeader(View itemView, P presenter) {
        super(itemView, presenter);
    }

    @Override
    public void refreshState(Object item) {
    }
}
