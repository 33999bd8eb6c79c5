/*
 * Custom view that draws a filled rounded rectangle with centered text and an optional drop
 * shadow. Styled XML attributes are read once in prepare, which builds the paints and a minimum
 * width. onMeasure sizes the view from the text bounds, padding and shadow. onLayout derives the
 * badge rectangle and text baseline from the final size, and onDraw paints from those cached
 * values. setText changes the text and triggers a new measure and redraw, since both size and
 * content depend on it.
 */
package com.elberex.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elberex.core.R;

/**
 * Badge view. This view draws rounded rect with text in it.<br />
 * You can use next XML attributes:
 * <table>
 * <thead>
 * <tr>
 * <th>Attribute</th>
 * <th>Type</th>
 * </tr>
 * </thead> <tbody>
 * <tr>
 * <td>shadow_x</td>
 * <td>dimension</td>
 * </tr>
 * <tr>
 * <td>shadow_y</td>
 * <td>dimension</td>
 * </tr>
 * <tr>
 * <td>shadow_size</td>
 * <td>dimension</td>
 * </tr>
 * <tr>
 * <td>shadow_color</td>
 * <td>color</td>
 * </tr>
 * <tr>
 * <td>corners</td>
 * <td>dimension</td>
 * </tr>
 * <tr>
 * <td>background_color</td>
 * <td>color</td>
 * </tr>
 * <tr>
 * <td>text_color</td>
 * <td>color</td>
 * </tr>
 * <tr>
 * <td>text</td>
 * <td>string</td>
 * </tr>
 * <tr>
 * <td>text_size</td>
 * <td>dimension</td>
 * </tr>
 * </tbody>
 * </table>
 */
public class BadgeView extends View {
    /**
     * Text bounds are reused across measures; they are emptied when text is null or empty, so
     * measuring then uses padding and shadow only.
     */
    private Rect bounds = new Rect();
    /**
     * viewRect is the badge body inside the shadow margin; small is its bottom-left quarter,
     * filled square so that corner of the badge is not rounded.
     */
    private RectF viewRect, small;
    private Paint textPaint, backgroundPaint, shadowPaint;
    /**
     * textX and textY are the text anchor, computed in onLayout; textSize comes only from the
     * text_size attribute and is otherwise 0.
     */
    private float textX, textY, textSize;
    /**
     * Smallest measured width: both corner radii plus horizontal padding, so the rounded ends
     * never overlap.
     */
    private int minWidth;
    private float shadowX, shadowY, shadowSize, corners;
    /**
     * Defaults used when the matching attribute is absent.
     */
    private int shadowColor = Color.BLACK, backColor = Color.WHITE, textColor = Color.BLACK;
    private String text = "";

    public BadgeView(Context context) {
        super(context);
        prepare(null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare(attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare(attrs);
    }

    /**
     * Runs from every constructor; the single-argument constructor passes null, so only the
     * defaults apply.
     */
    private void prepare(AttributeSet attrs) {
        small = new RectF();
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.BadgeView, 0, 0);
            try {
                shadowX = a.getDimension(R.styleable.BadgeView_shadow_x, shadowX);
                shadowY = a.getDimension(R.styleable.BadgeView_shadow_y, shadowY);
                shadowSize = a.getDimension(R.styleable.BadgeView_shadow_size, shadowSize);
                shadowColor = a.getColor(R.styleable.BadgeView_shadow_color, shadowColor);
                corners = a.getDimension(R.styleable.BadgeView_corners, corners);
                backColor = a.getColor(R.styleable.BadgeView_background_color, backColor);
                textColor = a.getColor(R.styleable.BadgeView_text_color, textColor);
                // The text attribute replaces the default empty string, so text is null when the
                // attribute is missing; measure and draw both check for this.
                text = a.getString(R.styleable.BadgeView_text);
                textSize = a.getDimension(R.styleable.BadgeView_text_size, textSize);
            } finally {
                a.recycle();
            }
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        viewRect = new RectF();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shadow paint fills with the background color; only its shadow layer makes the shadow
        // visible.
        shadowPaint.setColor(backColor);
        shadowPaint.setStyle(Paint.Style.FILL);
        if (shadowSize > 0) {
            shadowPaint.setShadowLayer(shadowSize, shadowX, shadowY, shadowColor);
            // The view is switched to a software layer with the shadow paint so the paint's shadow
            // layer is drawn.
            setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);
        }
        // Uses the padding as it stands at construction. For example, corners 8 with 4 px padding
        // on each side gives 2*8 + 4 + 4 = 24.
        minWidth = (int) (2 * corners + getPaddingLeft() + getPaddingRight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text != null && text.length() > 0) {
            textPaint.getTextBounds(text, 0, text.length(), bounds);
        } else {
            bounds.setEmpty();
        }
        // The incoming measure specs are not consulted; width is text width plus padding, the
        // shadow on both sides and the horizontal shadow offset.
        int width = (int) (bounds.width() + getPaddingLeft() + getPaddingRight() + 2 * shadowSize + Math.abs(shadowX));
        int height = (int) (bounds.height() + getPaddingBottom() + getPaddingTop() + 2 * shadowSize + Math.abs(shadowY));
        // Narrow text is widened to minWidth; height has no minimum.
        setMeasuredDimension(width < minWidth ? minWidth : width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        float addRight, addBottom;
        // With a shadow, the right and bottom margins also absorb the shadow offset. Otherwise the
        // margins equal shadowSize, which is then 0 or less.
        if (shadowSize > 0) {
            addRight = shadowSize + shadowX;
            addBottom = shadowSize + shadowY;
        } else {
            addRight = shadowSize;
            addBottom = shadowSize;
        }
        viewRect.set(shadowSize, shadowSize, getWidth() - addRight, getHeight() - addBottom);
        // Example: viewRect (0, 0, 100, 40) gives small (0, 20, 50, 40), the lower-left quarter.
        small.set(viewRect.left, viewRect.bottom - (viewRect.height() / 2), viewRect.right - (viewRect.width() / 2), viewRect.bottom);
        textX = viewRect.left + viewRect.width() / 2;
        // Moves the baseline so the glyphs centre vertically. With ascent -20 and descent 5, the
        // baseline sits 7.5 px below the rectangle's centre.
        textY = viewRect.top + viewRect.height() / 2 - ((textPaint.descent() + textPaint.ascent()) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shadow shapes go first so the background paint covers all but the shadow spill.
        if (shadowSize > 0) {
            canvas.drawRoundRect(viewRect, corners, corners, shadowPaint);
            canvas.drawRect(small, shadowPaint);
        }
        canvas.drawRoundRect(viewRect, corners, corners, backgroundPaint);
        canvas.drawRect(small, backgroundPaint);
        if (text != null && text.length() > 0) {
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    public void setText(String text) {
        this.text = text;
        // The text bounds feed onMeasure, so a new layout pass is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setText(int res) {
        setText(getContext().getString(res));
    }
}
