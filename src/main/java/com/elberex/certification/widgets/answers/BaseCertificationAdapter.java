/*
 * Generic RecyclerView adapter shared by the answer lists. It owns a copy of the items, a set of
 * selected positions and some display flags. On each bind it pushes the selection, the enabled
 * flag and the item with its show-answer settings into an AnswersViewHolder. Selection is tracked
 * by position only and is not shifted when items change, so subclasses clear or rebuild it around
 * setItems. Flag setters other than showAnswers do not notify, so their values reach rows only on
 * the next bind.
 */
package com.elberex.certification.widgets.answers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseCertificationAdapter<HOLDER extends AnswersViewHolder<ITEM>,ITEM>  extends RecyclerView.Adapter<HOLDER> {
    @Nullable
    private List<ITEM> items = new ArrayList<>();
    private boolean showAnswers;
    private int showAnswersSetting;
    private boolean showRecommendationSetting;
    private boolean answersEnabled = true;
    private Collection<Integer> selection = new ArraySet<>();

    protected View inflate(final ViewGroup parent, final @LayoutRes int layout) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only for its layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull final HOLDER viewHolder, final int position) {
        // Order matters: selection and enabled state are set before setItem, whose update() reads
        // them.
        viewHolder.setSelected(selection.contains(position));
        viewHolder.setEnabled(isAnswersEnabled());
        viewHolder.setItem(items.get(position),isShowAnswers(position),showAnswersSetting,showRecommendationSetting);
    }

    /**
     * Does not notify, so callers follow it with notifyItemChanged. selection is a Collection, so
     * remove(position) boxes the int and removes that value; with a List it would remove by index
     * instead.
     */
    public void setSelected(final int position, final boolean selected) {
        if (selected) {
            selection.add(position);
        } else {
            selection.remove(position);
        }
    }

    public boolean isSelected(final int position) {
        return selection.contains(position);
    }

    public void clearSelection() {
        selection.clear();
    }

    public boolean isAllSelected() {
        // Compares sizes only: 3 held positions against 3 rows gives true.
        return selection.size() == getItemCount();
    }

    public boolean hasSelectedItems() {
        return selection.size() > 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the owned list rather than keeping the caller's list; a null argument leaves it
     * empty.
     */
    public void setItems(final @Nullable List<ITEM> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Nullable
    public List<ITEM> getItems() {
        return items;
    }

    public void showAnswers(boolean showAnswers) {
        if (this.showAnswers != showAnswers) {
            this.showAnswers = showAnswers;
            notifyDataSetChanged();
        }
    }

    public boolean isShowAnswers(int i){
        return showAnswers;
    }


    public void setShowAnswersSetting(int showAnswersSetting){this.showAnswersSetting = showAnswersSetting;}

    @NonNull
    public Integer[] getSelectedItems() {
        return selection.toArray(new Integer[0]);
    }

    public boolean isAnswersEnabled() {
        return answersEnabled;
    }

    public void setAnswersEnabled(final boolean enable) {
        this.answersEnabled = enable;
    }

    public void setShowRecommendationSetting(boolean showRecommendationSetting) {
        this.showRecommendationSetting = showRecommendationSetting;
    }
}
