/*
 * Base row holder for answer lists. It keeps the bound item and the display flags an adapter hands
 * over, then calls the subclass's update(item) so that one method redraws the row from that state.
 * Selection and enabled state are plain fields with no redraw of their own, so they must be set
 * before setItem, because update reads them through the protected getters.
 */
package com.elberex.certification.widgets.answers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AnswersViewHolder<T> extends RecyclerView.ViewHolder {
    private boolean                    showAnswers;
    private int                        showAnswerSetting;
    private boolean                    showRecommendationSetting;
    private T                          actualItem;
    private boolean                    selected;
    private boolean                    enabled;

    public AnswersViewHolder(@NonNull final View itemView) {
        super(itemView);
    }

    protected boolean isShowAnswers() {
        return showAnswers;
    }

    protected int getShowAnswerSetting() {return showAnswerSetting;}

    protected boolean getShowRecommendationSetting() {return showRecommendationSetting;}

    protected T getActualItem() {
        return actualItem;
    }

    /**
     * Keeps the earlier showAnswerSetting and showRecommendationSetting values, since only the
     * item and showAnswers change here.
     */
    public void setItem(final T item, boolean showAnswers) {
        this.actualItem = item;
        this.showAnswers = showAnswers;
        update(item);
    }

    public void setItem(final T item, boolean showAnswers, int showAnswerSetting, boolean showRecommendationSetting) {
        this.actualItem = item;
        this.showAnswers = showAnswers;
        this.showAnswerSetting = showAnswerSetting;
        this.showRecommendationSetting = showRecommendationSetting;
        // update runs last so that it sees every field assigned above.
        update(item);
    }

    public void setSelected(final boolean selected) {
        this.selected=selected;
    }


    public void setEnabled(final boolean enabled) {
        this.enabled=enabled;
    }

    protected boolean isSelected() {
        return selected;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    /**
     * Redraws the row from item and the stored flags; it is called on every setItem.
     */
    protected abstract void update(T item);
}
