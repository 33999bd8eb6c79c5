/*
 * Holds the ordered rating rows and loading placeholders for the rating screen, and applies paged
 * updates with fine-grained RecyclerView notifications. The view adds a loading row at one edge
 * and the presenter fetches a page. set() then strips the placeholders and merges the page by
 * action: prepend for top, append for bottom, replace for refresh. Each row's rating order drives
 * the merge. The selected user is tracked by id so the highlight can move between rows.
 */
package com.elberex.rating.screens.main;

import android.view.ViewGroup;

import com.elberex.rating.R;
import com.elberex.rating.screens.main.holders.LoadingHolder;
import com.elberex.rating.screens.main.holders.RatingHolder;
import com.elberex.rating.screens.main.holders.RatingItem;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RatingAdapter extends ListAdapter<RatingMainPresenter, RatingItem, ScreenViewHolder<RatingItem, RatingMainPresenter>> {

    /**
     * -1 means no user is selected yet, and setSelected clears an earlier highlight only when this
     * value is non-negative.
     */
    private int selectedUserId = -1;
    /**
     * Backs getItem, getItemViewType and getItemCount, so every change to it is followed by a
     * matching notify call to keep RecyclerView consistent.
     */
    private List<RatingItem> data = new ArrayList<>();

    public RatingAdapter(RatingMainPresenter presenter) {
        super(presenter);
    }

    @Override
    protected ScreenViewHolder<RatingItem, RatingMainPresenter> onCreateViewHolder(ViewGroup parent, int viewType, RatingMainPresenter p) {
        // Any view type other than typeRating gets a loading holder.
        if (viewType == RatingItem.typeRating) {
            return new RatingHolder(inflateView(parent, R.layout.item_rating), p);
        } else {
            return new LoadingHolder(inflateView(parent, R.layout.item_progress), p);
        }
    }

    @Override
    public RatingItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void set(List<RatingItem> ratings, int action) {
        // The bottom placeholder is removed first and then the top one, so the split by order
        // below sees only rating rows.
        if (!data.isEmpty()) {
            int lastPos = data.size() - 1;
            if (data.get(lastPos).isLoading()) {
                data.remove(lastPos);
                notifyItemRemoved(lastPos);
            }
            if (data.get(0).isLoading()) {
                data.remove(0);
                notifyItemRemoved(0);
            }
        }
        switch (action) {
            case RatingMainPresenter.updateTypeTop:
                // The order of the current first row is the boundary. Incoming rows with a smaller
                // order go to newTop to be prepended, and rows at or after it go to newBottom to
                // overwrite the head. The list must be non-empty here.
                int pos = data.get(0).getRating().getOrder();
                List<RatingItem> newTop = new ArrayList<>();
                List<RatingItem> newBottom = new ArrayList<>();

                for (RatingItem rating : ratings) {
                    if (rating.getRating().getOrder() < pos) {
                        newTop.add(rating);
                    } else {
                        newBottom.add(rating);
                    }
                }
                // The tail is trimmed by as many rows as newTop will add. For example, with 50
                // rows and 20 new top rows, positions 30 to 49 are removed. If newTop is larger
                // than the list, everything from index 1 onward is removed instead.
                int fakeLast = data.size();
                int fakeFirst = data.size() >= newTop.size() ? data.size() - newTop.size() : 1;
                this.data.subList(fakeFirst, fakeLast).clear();
                this.notifyItemRangeRemoved(fakeFirst, fakeLast - fakeFirst);
                // newBottom overwrites the head. With enough rows, the first newBottom.size() rows
                // are replaced and reported as changed. Otherwise all rows are replaced and the
                // surplus is reported as inserted: 3 remaining rows and 5 newBottom rows give
                // positions 0 to 2 changed and 3 to 4 inserted.
                if (data.size() >= newBottom.size()) {
                    this.data.subList(0, newBottom.size()).clear();
                    this.data.addAll(0, newBottom);
                    this.notifyItemRangeChanged(0, newBottom.size());
                } else {
                    int prevSize = data.size();
                    this.data.clear();
                    this.data.addAll(0, newBottom);
                    this.notifyItemRangeChanged(0, prevSize);
                    this.notifyItemRangeInserted(prevSize, newBottom.size() - prevSize);
                }
                // newTop is prepended last, so the final order is newTop, then newBottom, then the
                // surviving old rows.
                this.data.addAll(0, newTop);
                this.notifyItemRangeInserted(0, newTop.size());
                break;
            case RatingMainPresenter.updateTypeBottom:
                // Items past the current last order are appended, and up to the same number of rows
                // is dropped from the head.
                pos = data.get(data.size() - 1).getRating().getOrder();
                newTop = new ArrayList<>();
                newBottom = new ArrayList<>();
                for (RatingItem rating : ratings) {
                    if (rating.getRating().getOrder() > pos) {
                        newBottom.add(rating);
                    } else {
                        newTop.add(rating);
                    }
                }
                int removed = Math.min(newBottom.size(), data.size());
                data.subList(0, removed).clear();
                notifyItemRangeRemoved(0, removed);
                // The remaining rows at or before the old last order overwrite the new head. For
                // example, 30 rows left and 10 newTop rows give 10 changed and none inserted.
                int replaced = Math.min(newTop.size(), data.size());
                data.subList(0, replaced).clear();
                data.addAll(0, newTop);
                notifyItemRangeChanged(0, replaced);
                notifyItemRangeInserted(replaced, newTop.size() - replaced);
                // The insert position is taken after the head replacement, so newBottom's
                // notification starts at the true end.
                int insert = data.size();
                data.addAll(newBottom);
                notifyItemRangeInserted(insert, newBottom.size());
                break;
            case RatingMainPresenter.updateTypeRefresh:
                // A refresh replaces everything and reports it as one full data change.
                this.data.clear();
                this.data.addAll(ratings);
                this.notifyDataSetChanged();
                break;
        }
    }

    public void setSelected(int userId) {
        // The earlier row is found again by user id rather than by a stored position, because
        // set() may have shifted the rows. If that user is gone, nothing is cleared.
        if (selectedUserId >= 0) {
            int prevIndex = indexOf(selectedUserId);
            if (prevIndex >= 0) {
                data.get(prevIndex).setSelected(false);
                notifyItemChanged(prevIndex);
            }
        }
        selectedUserId = userId;
        // The new user must be in the list, since indexOf gives -1 otherwise.
        int index = indexOf(userId);
        data.get(index).setSelected(true);
        notifyItemChanged(index);
    }

    /**
     * Метод позволяет получит индекс рейтинга по пользователю
     */
    public int indexOf(int userId) {
        // A linear scan that skips loading rows and returns the first matching position.
        for (int i = 0; i < data.size(); i++) {
            RatingItem item = data.get(i);
            if (item.isRating() && item.getRating().getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    void showBottomLoading() {
        int index = data.size();
        data.add(RatingItem.loading());
        notifyItemInserted(index);
    }

    void showTopLoading() {
        data.add(0, RatingItem.loading());
        notifyItemInserted(0);
    }
}
