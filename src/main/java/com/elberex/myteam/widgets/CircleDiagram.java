/*
 * Draws a ring chart of passed, failed and not-started shares, with a thin gap before each arc.
 * setParts builds a Progress of colored Items whose values are sweep angles in degrees. onMeasure
 * sets the ring's bounds, and onDraw sweeps the items clockwise from the top. Colors and stroke
 * width are read once in prepare, which every constructor calls.
 */
package com.elberex.myteam.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elberex.myteam.R;

public class CircleDiagram extends View {

    /**
     * The gap in degrees drawn before each nonzero segment; toDegrees subtracts it, so a gap plus
     * its segment equals the share's full angle.
     */
    private final float DIVIDER_DEGREE = 3f;
    private final int DIVIDER = 1;

    /**
     * Each status gets one arc, giving (1 + 1 + 1) × 1 × 2 = 6 item slots: a gap and a segment per
     * status.
     */
    private final int NOT_STARTED_ARCS_COUNT = DIVIDER;
    private final int FAILED_ARCS_COUNT = DIVIDER;
    private final int PASSED_ARCS_COUNT = DIVIDER;

    private float arcWidth;

    private Paint paint;
    private RectF rect;
    private Path path;

    private int emptyColor;
    private int passedColor;
    private int failedColor;
    private int notStartedColor;
    private int dividerColor;

    private Progress progress;

    public CircleDiagram(final Context context) {
        super(context);

        prepare(null);
    }

    public CircleDiagram(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        prepare(attrs);
    }

    public CircleDiagram(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        prepare(attrs);
    }

    public CircleDiagram(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        prepare(attrs);
    }

    private void prepare(final AttributeSet attrs) {
        // 5 dp converted to pixels, used as both the stroke width and the inset of the drawing
        // rectangle.
        arcWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        emptyColor = getResources().getColor(R.color.inactive);
        passedColor = getResources().getColor(R.color.correct);
        failedColor = getResources().getColor(R.color.wrong);
        notStartedColor = getResources().getColor(R.color.appointed);
        dividerColor = getResources().getColor(R.color.surface);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(arcWidth);
        // BUTT caps keep the ends of each arc from extending past its sweep into the gaps.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);

        rect = new RectF();
        path = new Path();
    }

    /**
     * Values act as fractions of the full circle: 0.5 becomes 180 degrees including its gap.
     * postInvalidate allows calls from any thread.
     */
    public void setParts(float passed, float failed, float notStarted) {
        progress = new Progress(passed, failed, notStarted);
        postInvalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (progress != null) {
            // In Android's angle system -90 degrees is twelve o'clock, and positive sweeps run
            // clockwise.
            float startAngle = -90f;
            for (Item item : progress.items) {
                // Slots for statuses with a zero or negative share are null and are skipped.
                if (item != null) {
                    paint.setColor(item.color);
                    if (item.value != 0) {
                        // Full-ring items, from the empty case or the single-status case, are
                        // drawn as one circle and end the loop.
                        if (item.value == 360) {
                            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
                            break;
                        }

                        path.reset();
                        path.arcTo(rect, startAngle, item.value);
                        canvas.drawPath(path, paint);

                        // Each item starts where the previous one ended: a 3-degree gap drawn from
                        // -90 ends at -87, where the next segment begins.
                        startAngle = startAngle + item.value;
                    }
                }
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The inset by the stroke width keeps the stroke, which is centred on the path, inside the
        // view's bounds.
        rect.set(
                arcWidth,
                arcWidth,
                getMeasuredWidth() - arcWidth,
                getMeasuredHeight() - arcWidth
        );
    }

    class Progress {
        Item[] items;

        Progress(float passed, float failed, float notStarted) {
            // Example: passed 0.5, failed 0.25 and notStarted 0.25 sum to 1 and reach the last
            // branch. The slots then hold a gap of 3 and 87 for not-started, a gap of 3 and 87 for
            // failed, and a gap of 3 and 177 for passed, which total 360.
            float sum = passed + failed + notStarted;
            // All-zero input draws one ring in the empty color.
            if (sum == 0) {
                items = new Item[1];
                items[0] = new CircleDiagram.Item(emptyColor, 360);
            } else if (notStarted == 1 || passed == 1 || failed == 1) {
                items = new Item[DIVIDER];
                int color;

                if (notStarted == 1) {
                    color = notStartedColor;
                } else if (passed == 1) {
                    color = passedColor;
                } else {
                    color = failedColor;
                }

                items[0] = new CircleDiagram.Item(color, 360);
            } else {
                // Fixed slot positions keep the drawing order not-started, failed, passed,
                // whichever shares are present.
                items = new Item[(NOT_STARTED_ARCS_COUNT + FAILED_ARCS_COUNT + PASSED_ARCS_COUNT) * DIVIDER * 2];

                if (notStarted > 0) {
                    items[0] = new Item(dividerColor, DIVIDER_DEGREE);
                    items[1] = new Item(notStartedColor, toDegrees(notStarted));
                }

                if (failed > 0) {
                    items[2] = new Item(dividerColor, DIVIDER_DEGREE);
                    items[3] = new Item(failedColor, toDegrees(failed));
                }

                if (passed > 0) {
                    items[4] = new Item(dividerColor, DIVIDER_DEGREE);
                    items[5] = new Item(passedColor, toDegrees(passed));
                }
            }
        }

        float toDegrees(float value) {
            return value * 360f - DIVIDER_DEGREE;
        }
    }

    class Item {
        int color;
        float value;

        private Item(final int color, final float value) {
            this.color = color;
            this.value = value;
        }
    }
}
