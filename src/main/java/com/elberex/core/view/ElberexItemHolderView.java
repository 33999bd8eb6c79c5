/*
 * Grid item frame holding an icon, a "new" badge, a name and an optional comment. onFinishInflate
 * looks up the four children by id, so the layout must contain them before any setter or measure
 * runs. onMeasure ignores the given specs and derives the item width from the screen size divided
 * by an items-per-row count. That width is widened when needed to fit the comment, then the
 * children are measured from it. onLayout places the children by hand using those measured sizes.
 */
package com.elberex.core.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.view.image.ElberexImageView;

public class ElberexItemHolderView extends FrameLayout {
    private final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
    private final int itemPadding = getResources().getDimensionPixelSize(R.dimen.elberex_item_padding);
    private ElberexImageView icon;
    private TextView name;
    private TextView comment;
    private BadgeView badge;
    /**
     * Items per screen width: phoneCount in portrait, tabletCount otherwise; fractional values
     * leave part of the next item visible.
     */
    private float phoneCount = 3.5f;
    private float tabletCount = 5.5f;
    private boolean isDualPane = false;

    public ElberexItemHolderView(Context context) { super(context); }

    public ElberexItemHolderView(Context context, AttributeSet attrs) { super(context, attrs);
    }

    public ElberexItemHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ElberexItemHolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setPhoneCount(float p) {
        phoneCount = p;
    }

    /**
     * Takes a string resource id and makes the comment visible.
     */
    public void setComment(int c) {
        comment.setVisibility(VISIBLE);
        comment.setText(c);
    }

    public void setTabletCount(float p) {
        tabletCount = p;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ElberexImageView) findViewById(R.id.training_icon);
        badge = (BadgeView) findViewById(R.id.training_is_new);
        name = (TextView) findViewById(R.id.training_name);
        comment = (TextView) findViewById(R.id.training_comment);
    }

    private boolean isPortrait() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private int dp(int p) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, p, getContext().getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Orientation alone chooses the count: portrait is treated as the phone case.
        boolean phone = isPortrait();
        float count = phone ? phoneCount : tabletCount;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        int measuredWidth;
        if (phone) {
            // Portrait uses the shorter screen side, landscape the longer one, halved in dual-pane
            // mode.
            measuredWidth = Math.min(width, height);
        } else {
            measuredWidth = Math.max(width, height);
            if (isDualPane) {
                measuredWidth /= 2;
            }
        }
        View parent = ((View) getParent());
        // The parent must be a View; its horizontal padding is taken off the available width.
        measuredWidth -= parent.getPaddingLeft() + parent.getPaddingRight();
        // Example: 1080 px portrait width, parent padding 0 and count 3.5 give w ≈ 308.6.
        float w = measuredWidth / count;

        // The comment is measured unconstrained so its full width is known before the width is
        // fixed.
        comment.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int cw = comment.getVisibility() != View.GONE ? comment.getMeasuredWidth() : 0;
        if (cw > w - 2 * itemPadding) {
            // A comment wider than the icon area widens the whole item so it fits between the
            // paddings.
            w = cw + 2 * itemPadding;
        }

        // The icon is a square filling the width minus padding on both sides; the badge and the
        // name's width use the same size.
        int iconSize = Math.round(w - 2 * itemPadding);
        int iconSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        icon.measure(iconSpec, iconSpec);
        badge.measure(iconSpec, iconSpec);
        int nameSpec = MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY);
        name.measure(nameSpec, LayoutParams.WRAP_CONTENT);

        // Height stacks top and bottom padding, the icon, a 16 dp gap and the name.
        int totalHeight = 2 * itemPadding + iconSize + dp(16) + name.getMeasuredHeight();
        setMeasuredDimension((int) w, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int iconBottom = itemPadding + icon.getMeasuredHeight();
        icon.layout(itemPadding, itemPadding, icon.getMeasuredWidth() + itemPadding, iconBottom);
        int width = getMeasuredWidth();
        // The badge is pinned to the top-right corner and ignores padding.
        badge.layout(width - badge.getMeasuredWidth(), 0, width, badge.getMeasuredHeight());
        int rightName = name.getMeasuredWidth() / 2;
        int mp16 = dp(16);
        int topName = iconBottom + mp16;
        int mid = width / 2;
        // The name is centred horizontally, 16 dp below the icon.
        name.layout(mid - rightName, topName, mid + rightName, topName + name.getMeasuredHeight());
        if (comment.getVisibility() != View.GONE) {
            // The comment takes the name's width and is centred on the same axis.
            int rightComment = name.getMeasuredWidth() / 2;

            // The comment's bottom edge sits at the name's top, so it fills the gap and can
            // overlap the icon's lower part.
            comment.layout(mid - rightComment, iconBottom - comment.getMeasuredHeight() + mp16, mid + rightComment, topName);
        }
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setIcon(Image image) {
        this.icon.setImage(image);
    }

    public void setIsNew(boolean isNew) {
        badge.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    public void setIconColorFilter(@ColorRes int id) {
        icon.setColorFilter(ContextCompat.getColor(getContext(), id));
    }

    public void setIconColorFilter(ColorFilter cf) {
        icon.setColorFilter(cf);
    }

    public void setDualPane(boolean dualPane) {
        // The dual-pane flag halves the landscape width in onMeasure, so a new layout is
        // requested.
        isDualPane = dualPane;
        requestLayout();
    }

    public void hideComment() {
        comment.setVisibility(GONE);
    }
}
