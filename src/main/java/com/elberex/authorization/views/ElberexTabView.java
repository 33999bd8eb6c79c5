/*
 * Horizontal tab strip built on RecyclerView with a single-selection model. Each title passed to
 * addTab is wrapped in a Tab held by the inner adapter, and the first tab added is selected
 * automatically. A tap goes through the view holder, which notifies the OnTabClickListener and
 * then moves the selection, and the adapter rebinds every row to show it. An item decoration
 * reserves space after each tab and paints the divider drawable there.
 */
package com.elberex.authorization.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.authorization.R;

import java.util.ArrayList;
import java.util.List;

public class ElberexTabView extends RecyclerView {

    private OnTabClickListener onTabClickListener;
    private TabAdapter adapter;

    public interface OnTabClickListener {
        void onTabClick(View v, int position);
    }

    public ElberexTabView(Context context) {
        super(context);
        prepare();
    }

    public ElberexTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        prepare();
    }

    public ElberexTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare();
    }

    /**
     * All three constructors call this, so every inflation path gets the same horizontal layout
     * manager, adapter and divider decoration.
     */
    private void prepare() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), HORIZONTAL, false);
        ItemDecoration itemDecoration = new ElberexItemDecoration(getContext(), R.drawable.divider_tab);

        adapter = new TabAdapter();

        setAdapter(adapter);
        setLayoutManager(layoutManager);
        addItemDecoration(itemDecoration);
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void addTab(String title) {
        adapter.add(new Tab(title));
    }

    public void addTab(int title) {
        adapter.add(new Tab(getContext().getString(title)));
    }

    /**
     * The adapter clamps positions past the end to the last tab.
     */
    public void selectTab(int position) {
        adapter.selectTab(position);
    }

    private class TabAdapter extends Adapter<TabViewHolder> {

        /**
         * Starts at 0, which matches add selecting the first tab on insertion.
         */
        private int lastSelectedTab;

        private List<Tab> tabList = new ArrayList<>();

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_tab, parent, false);

            return new TabViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            holder.update(tabList.get(position));
        }

        @Override
        public int getItemCount() {
            return tabList.size();
        }

        /**
         * Clearing the previous flag before setting the new one leaves only one Tab selected. For
         * example, with three tabs, selectTab(7) selects index 2. notifyDataSetChanged rebinds all
         * rows because two of them change.
         */
        private void selectTab(int position) {
            if (position >= tabList.size()) {
                position = tabList.size() - 1;
            }
            tabList.get(lastSelectedTab).isSelected = false;
            tabList.get(position).isSelected = true;

            lastSelectedTab = position;
            notifyDataSetChanged();
        }

        private void add(Tab tab) {
            tabList.add(tab);

            // Selecting on the first insertion means lastSelectedTab indexes a real tab before any
            // later selectTab reads it.
            if (tabList.size() == 1) {
                selectTab(0);
            }
        }
    }

    private class TabViewHolder extends ViewHolder {

        private TextView title;
        private View select;

        private TabViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            select = itemView.findViewById(R.id.select);

            // The position is read at click time, and NO_POSITION is skipped while the holder is
            // being updated. The listener is told first, and the selection moves only when a
            // listener is set.
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (onTabClickListener != null && position != RecyclerView.NO_POSITION) {
                    onTabClickListener.onTabClick(v, position);
                    adapter.selectTab(position);
                }
            });
        }

        private void update(Tab tab) {
            title.setText(tab.title);
            title.setSelected(tab.isSelected);
            // INVISIBLE keeps the indicator's space, so a row's size stays the same whether or not
            // it is selected.
            select.setVisibility(tab.isSelected ? VISIBLE : INVISIBLE);
        }
    }

    private class ElberexItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable drawable;
        private Rect drawablePadding, viewBounds;

        private ElberexItemDecoration(Context context, @DrawableRes int drawable) {
            this.drawable = ContextCompat.getDrawable(context, drawable);
            this.drawablePadding = new Rect();
            this.viewBounds = new Rect();

            if (this.drawable != null) {
                this.drawable.getPadding(drawablePadding);
            }
        }

        @MainThread
        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            canvas.save();

            final int top = drawablePadding.top;
            final int bottom = top + drawable.getIntrinsicHeight();

            // Stopping before the last child puts dividers only between tabs. Each divider is
            // right-aligned to the child's decorated bounds, which include the space reserved by
            // getItemOffsets, and adding translation X makes it follow an animating child.
            for (int i = 0, childCount = parent.getChildCount(); i < childCount - 1; i++) {
                View child = parent.getChildAt(i);

                parent.getLayoutManager().getDecoratedBoundsWithMargins(child, viewBounds);

                final int right = viewBounds.right + Math.round(child.getTranslationX());
                final int left = right - drawable.getIntrinsicWidth();

                drawable.setBounds(left, top, right, bottom);
                drawable.draw(canvas);
            }

            canvas.restore();
        }

        @Override
        public void getItemOffsets(@NonNull android.graphics.Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Each tab gets the padding's left inset, the right inset plus the divider width on
            // its right, and the divider height below. For example, padding 4 and 4 with a 2x20
            // divider gives offsets 4, 0, 6, 20.
            outRect.set(drawablePadding.left, 0, drawablePadding.right + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * Only the enclosing view can create or change tabs, since the constructor and fields are
     * private.
     */
    public static class Tab {

        private String title;
        private boolean isSelected;

        private Tab(String title) {
            this.title = title;
        }
    }
}
