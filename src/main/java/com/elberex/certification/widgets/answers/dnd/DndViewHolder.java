/*
 * Row for a drag-and-drop question. The answer label can be dragged into an empty left slot, which
 * records it as this row's user answer, or into the right slot. Each drop triggers haptic feedback
 * and is reported to the listener with position -1. update(item) places the label according to the
 * show-answers flag and the item's user answer.
 */
package com.elberex.certification.widgets.answers.dnd;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.DndAnswer;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.core.app.BaseApp;
import com.elberex.core.services.haptics.HapticsService;

public class DndViewHolder extends AnswersViewHolder<DndAnswer> {
    private final TextView question;
    private final TextView answer;
    private final ViewGroup leftContainer;
    private final ViewGroup rightContainer;

    public DndViewHolder(View itemView, SelectionListener listener) {
        super(itemView);
        question = itemView.findViewById(R.id.title);
        answer = itemView.findViewById(R.id.answer);
        leftContainer = itemView.findViewById(R.id.left);
        rightContainer = itemView.findViewById(R.id.right);
        HapticsService hapticsService = BaseApp.inject(HapticsService.class);
        leftContainer.setOnDragListener(new DndAnswerContainerDragListener() {
            @Override
            public void onDragEnded(final DndAnswer item) {
                hapticsService.trigger(itemView);
                final DndAnswer actualItem = getActualItem();
                actualItem.setUserAnswer(item.getAnswer());
                listener.onSelect(actualItem, -1, true);
            }
        });

        rightContainer.setOnDragListener(new DndAnswerContainerDragListener() {
            @Override
            public void onDragEnded(final DndAnswer item) {
                hapticsService.trigger(itemView);
                listener.onSelect(item, -1, false);
            }
        });

        answer.setOnTouchListener(new DndInitialTouchListener() {
            @Override
            protected DndDragItem getDragContent() {
                return new DndDragItem(DndViewHolder.this.answer, getActualItem());
            }
        });
    }

    @Override
    public void update(final DndAnswer item) {
        answer.setActivated(isShowAnswers() && item.isCorrect());
        answer.setEnabled(!isShowAnswers());
        question.setText(item.getQuestion());

        if (isShowAnswers()) {
            // In review mode the right slot is emptied and the label is placed on the left,
            // showing the user's answer instead of the item's own.
            rightContainer.removeAllViews();
            moveAnswerTo(leftContainer);
            answer.setText(item.getUserAnswer());
        } else {
            // A label with a user answer stays wherever it was last dropped; only an unanswered
            // item sends it back to the right slot.
            if (item.getUserAnswer() == null) {
                moveAnswerTo(rightContainer);
            }
            answer.setText(item.getAnswer());
        }
    }

    private void moveAnswerTo(final ViewGroup container) {
        final ViewParent parent = answer.getParent();
        // A view can have only one parent, so it is detached before addView; if it is already in
        // place, nothing is done.
        if (parent == container) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(answer);
        }
        container.addView(answer);
    }

    public TextView getAnswer() {
        return answer;
    }

    public ViewGroup getRightContainer() {
        return rightContainer;
    }
}
