/*
 * Shows an answer-status label: one of four status constants picks both its text and a set of
 * activated, selected and enabled flags on the frame. The texts for correct, wrong and not
 * answered come from XML attributes, and the custom text is supplied in code. Every change of
 * status runs statusChanged and then textChanged. setCustomStatus then overwrites the label with
 * text that is not stored, so any later status change replaces it.
 */
package com.elberex.certification.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.elberex.certification.R;

public class StatusView extends FrameLayout {

    /**
     * These values are the only ones the switches handle. Any other int leaves the flags and text
     * as they were.
     */
    public static final int STATUS_NOT_ANSWERED = 0;
    public static final int STATUS_CORRECT = 1;
    public static final int STATUS_WRONG = 2;
    public static final int STATUS_CUSTOM = 3;


    private TextView textView;

    private String textCorrect;
    private String textWrong;
    private String textCustom;
    private String textNotAnswered;


    private int status;

    public StatusView(@NonNull Context context) {
        super(context);
        prepare(context, null);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        prepare(context, attrs);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare(context, attrs);
    }

    public StatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        prepare(context, attrs);
    }

    private void prepare(Context context, @Nullable AttributeSet attrs) {
        // Starts on a value that matches no constant, until clearStatus below applies
        // STATUS_NOT_ANSWERED.
        status = -1;
        setBackgroundResource(R.drawable.sl_certification_drawable_status_background);
        View view = View.inflate(context, R.layout.layout_certification_status, this);
        textView = view.findViewById(R.id.title);

        // Attributes missing from XML make getString return null, which leaves the label empty for
        // that status.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StatusView, 0, 0);
        try {

            textCorrect = a.getString(R.styleable.StatusView_textCorrect);
            textWrong = a.getString(R.styleable.StatusView_textWrong);
            textNotAnswered = a.getString(R.styleable.StatusView_textNotAnswered);

        } finally {
            a.recycle();
        }

        // Every instance begins as not answered, and enabled.
        clearStatus();
    }

    public void setStatus(boolean correct) {
        setStatus(correct ? STATUS_CORRECT : STATUS_WRONG);
    }

    /**
     * The given text replaces the XML text for that result.
     */
    public void setStatus(boolean correct, String text) {
        setCustomStatus(correct ? STATUS_CORRECT : STATUS_WRONG, text);
    }

    public void clearStatus() {
        setStatus(STATUS_NOT_ANSWERED);
    }

    /**
     * The refresh runs even when the status is unchanged, so calling this again restores the
     * default text.
     */
    public void setStatus(int status) {
        if (this.status != status) {
            this.status = status;
        }
        statusChanged();
        textChanged();
    }

    public void setTextCustom(@StringRes int resId) {
        setTextCustom(getContext().getString(resId));
    }

    /**
     * Stores the text first, so that statusChanged and textChanged show it when switching to
     * STATUS_CUSTOM.
     */
    public void setTextCustom(String text) {
        textCustom = text;
        setStatus(STATUS_CUSTOM);
    }

    public void setCustomStatus(int status, String text) {
        setStatus(status);
        // Set after setStatus so that it wins over the text written there.
        textView.setText(text);
    }

    /**
     * This writes the same text that statusChanged has just set.
     */
    private void textChanged() {
        switch (status) {
            case STATUS_CORRECT: {
                textView.setText(textCorrect);
                break;
            }
            case STATUS_WRONG: {
                textView.setText(textWrong);
                break;
            }
            case STATUS_NOT_ANSWERED: {
                textView.setText(textNotAnswered);
                break;
            }
            case STATUS_CUSTOM: {
                textView.setText(textCustom);
                break;
            }
        }
    }

    /**
     * Correct is activated and selected, and wrong is activated but not selected. Both disable the
     * view. Not answered clears every flag and enables the view, and custom is selected and
     * enabled.
     */
    private void statusChanged() {
        switch (status) {
            case STATUS_CORRECT: {
                setActivated(true);
                setSelected(true);
                setEnabled(false);
                textView.setText(textCorrect);
                break;
            }
            case STATUS_WRONG: {
                setSelected(false);
                setActivated(true);
                setEnabled(false);
                textView.setText(textWrong);
                break;
            }
            case STATUS_NOT_ANSWERED: {
                setActivated(false);
                setSelected(false);
                setEnabled(true);
                textView.setText(textNotAnswered);
                break;
            }
            case STATUS_CUSTOM: {
                setActivated(false);
                setSelected(true);
                setEnabled(true);
                textView.setText(textCustom);
                break;
            }
        }
    }

    public String getTextCorrect() {
        return textCorrect;
    }

    public String getTextWrong() {
        return textWrong;
    }
}
