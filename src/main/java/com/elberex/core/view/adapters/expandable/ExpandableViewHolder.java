/*
 * Base holder that stores two flags the adapter sets before each bind: whether its group is
 * expanded and whether it has more items than the collapsed count. Subclasses read them through
 * the protected getters.
 */
package com.elberex.core.view.adapters.expandable;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

public abstract class ExpandableViewHolder<PRESENTER extends Presenter>
        extends ScreenViewHolder<Object, PRESENTER> {


    private boolean isExpanded;
    private boolean canExpand;

    public ExpandableViewHolder(View view, PRESENTER presenter) {
        super(view, presenter);
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    protected boolean isExpanded() {
        return isExpanded;
    }

    /**
     * This setter overloads the getter of the same name.
     */
    public void canExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    protected boolean canExpand() {
        return canExpand;
    }

}
