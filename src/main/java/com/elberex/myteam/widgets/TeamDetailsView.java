/*
 * Lays out a summary card with up to three count-and-label parts, a title, an image, a date line
 * and a deadline. All of these are found by id in onFinishInflate, so the setters work only after
 * inflation from a layout that has those ids. The centre slot is shared between the image and the
 * centre count: setPart for CENTER hides the image and shows the count, while setIcon does the
 * reverse, so the later call decides which one appears.
 */
package com.elberex.myteam.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.commonresources.views.ElberexImageComponentView;
import com.elberex.core.data.StatusStringWithTextComponent;
import com.elberex.myteam.R;

public class TeamDetailsView extends RelativeLayout {

    private TextView leftCount;
    private TextView leftText;
    private TextView centerCount;
    private TextView centerText;
    private TextView rightCount;
    private TextView rightText;
    private TextView dateText;
    private TextView title;
    private TextView deadline;
    private ElberexImageComponentView image;
    private View infoLayout;

    /**
     * The three count slots that setPart addresses.
     */
    public enum Part {
        LEFT,
        CENTER,
        RIGHT
    }

    public TeamDetailsView(final Context context) {
        super(context);
    }

    public TeamDetailsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamDetailsView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TeamDetailsView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftCount = findViewById(R.id.left_count);
        leftText = findViewById(R.id.left_text);
        centerCount = findViewById(R.id.center_count);
        centerText = findViewById(R.id.center_text);
        rightCount = findViewById(R.id.right_count);
        rightText = findViewById(R.id.right_text);
        dateText = findViewById(R.id.last_active_date);
        title = findViewById(R.id.title);
        image = findViewById(R.id.image);
        deadline = findViewById(R.id.deadline);
        infoLayout = findViewById(R.id.info_layout);
    }

    public int getMaximumScrollOffset() {
        // Adds the block's y position to its height, so y 120 and height 80 give 200 px; getY
        // includes any translation.
        return (int) (infoLayout.getY() + infoLayout.getHeight());
    }

    /**
     * applyPartDescriptionTo makes every part visible, which undoes an earlier hideLeft or
     * hideRight on that side.
     */
    public void setPart(final Part part, final PartDescription description) {
        switch (part) {
            case LEFT:
                applyPartDescriptionTo(description, leftCount, leftText);
                break;
            case CENTER:
                hideImage();
                showCenterText();
                applyPartDescriptionTo(description, centerCount, centerText);
                break;
            case RIGHT:
                applyPartDescriptionTo(description, rightCount, rightText);
                break;
        }
    }

    private void applyPartDescriptionTo(final PartDescription description, final TextView countView, final TextView textView) {
        textView.setVisibility(VISIBLE);
        countView.setVisibility(VISIBLE);
        countView.setText(description.getValue());
        // A null title leaves the label's previous text in place.
        if (description.getTitle() != null) {
            textView.setText(description.getTitle());
        }
        // The color is a resource id; a value of zero or below counts as none and keeps the
        // current text colors.
        if (description.getColor() > 0) {
            countView.setTextColor(ContextCompat.getColor(getContext(), description.getColor()));
            textView.setTextColor(ContextCompat.getColor(getContext(), description.getColor()));
        }
    }

    public void hideImage() {
        image.setVisibility(GONE);
    }

    private void showCenterText() {
        centerText.setVisibility(VISIBLE);
        centerCount.setVisibility(VISIBLE);
    }

    public void setTitle(final String title) {
        this.title.setText(title);
    }

    public void setIcon(final Image image) {
        showImage();
        // Switches the centre slot to the image, reversing what setPart does for CENTER.
        hideCenterText();
        this.image.setImage(image);
    }

    public void showImage() {
        image.setVisibility(VISIBLE);
    }

    private void hideCenterText() {
        centerText.setVisibility(GONE);
        centerCount.setVisibility(GONE);
    }

    public ElberexImageComponentView getImage() {
        return image;
    }

    public void showDate(String date) {
        // Puts the localized best-attempt label and a space before the date.
        String text = String.format("%s %s", getContext().getString(R.string.myteam_best_attempt_text), date);
        dateText.setText(text);
        dateText.setVisibility(View.VISIBLE);
    }

    public void showMaterialDate(String date) {
        dateText.setText(date);
        dateText.setVisibility(View.VISIBLE);
        // Clears any compound drawables on the date line; showDate leaves them as they are.
        dateText.setCompoundDrawables(null, null, null, null);
    }

    public void hideDate() {
        dateText.setVisibility(View.GONE);
    }

    public void setDateClickListener(OnClickListener clickListener) {
        dateText.setOnClickListener(clickListener);
    }

    public void setImagePlaceHolder(Drawable drawable) {
        image.setPlaceholder(drawable);
    }

    public void setEmptyImage() {
        image.setImage(null);
    }

    public void setDeadline(final StatusStringWithTextComponent component) {
        // The component's color goes to ContextCompat.getColor, so it must be a color resource id.
        deadline.setText(component.getText().toString());
        deadline.setTextColor(ContextCompat.getColor(getContext(), component.getColor()));
    }

    public void hideRight() {
        // The part stays hidden until the next setPart call for this side.
        rightCount.setVisibility(GONE);
        rightText.setVisibility(GONE);
    }

    public void hideLeft() {
        leftCount.setVisibility(GONE);
        leftText.setVisibility(GONE);
    }
}
