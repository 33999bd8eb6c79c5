/*
 * LinkMovementMethod that also notifies a listener when a touch is released over a clickable span.
 * It maps the touch point to a character offset in the widget's layout and looks for ClickableSpan
 * there. Every event is still passed to the superclass, so the span's own click handling runs as
 * well.
 */
package com.elberex.core.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ExtendedLinkMovementMethod extends LinkMovementMethod {
    private final OnClickListener listener;

    public ExtendedLinkMovementMethod(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates into layout coordinates by removing the text padding and
            // adding the scroll offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range at the offset returns every clickable span covering that
            // character.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                // Down events also find the span, but only the release notifies the listener; a
                // null listener is skipped.
                if (action == MotionEvent.ACTION_UP) {

                    if(listener != null){
                        listener.onLinkClick();
                    }
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public interface OnClickListener {
        void onLinkClick();
    }
}
