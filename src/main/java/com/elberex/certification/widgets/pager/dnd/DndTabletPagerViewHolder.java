/*
 * Renders a drag-and-drop question on a tablet. It shows the title and adds one inflated tablet
 * row per answer to a single container, with each row keeping its own right slot. Unless answers
 * are shown, the answer texts are taken out of their slots and put back in shuffled order, one per
 * slot. A DndScroller on the nested scroll view scrolls it automatically near its edges during a
 * drag.
 */
package com.elberex.certification.widgets.pager.dnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.elberex.certification.R;
import com.elberex.certification.data.DndQuestion;
import com.elberex.certification.data.answers.DndAnswer;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.answers.dnd.DndViewHolder;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class DndTabletPagerViewHolder extends AnswersViewHolder<DndQuestion> {
    private TextView title;
    private ViewGroup dndContainer;
    private NestedScrollView nestedScroll;
    private SelectionListener answerChangedListener;
    private DndScroller dndScroller;

    public DndTabletPagerViewHolder(View view, SelectionListener answerChangedListener) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.dndContainer = view.findViewById(R.id.dnd_container);
        this.nestedScroll = view.findViewById(R.id.nested_scroll);

        this.answerChangedListener = answerChangedListener;
        this.dndScroller = new DndScroller(nestedScroll);
    }


    @Override
    public void update(DndQuestion item) {
        title.setText(item.getTitle());
        fillDndContainer(dndContainer, item.getItems());
    }

    private void fillDndContainer(ViewGroup parent, List<DndAnswer> items) {
        // Cleared first because update runs on every rebind.
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Stack<TextView> shuffledStack = new Stack<>();
        Stack<ViewGroup> containerStack = new Stack<>();
        for (DndAnswer item : items) {
            View view = inflater.inflate(R.layout.item_dnd_tablet, parent, false);
            DndViewHolder holder = new DndViewHolder(view, answerChangedListener);
            // isShowAnswers decides both how the row is bound and whether its answer joins the
            // shuffle.
            holder.setItem(item, isShowAnswers());
            if (!isShowAnswers()) {
                ViewGroup currentRightContainer = holder.getRightContainer();
                TextView anwser = holder.getAnswer();
                currentRightContainer.removeView(anwser);
                containerStack.add(currentRightContainer);
                shuffledStack.add(anwser);
            }
            parent.addView(view);
        }

        if (!isShowAnswers()) {
            // Slots are visited in insertion order while pop takes answers from the shuffled end,
            // so each slot gets exactly one answer and none are left over.
            Collections.shuffle(shuffledStack);
            for (ViewGroup container : containerStack) {
                container.addView(shuffledStack.pop());
            }
        }
    }
}
