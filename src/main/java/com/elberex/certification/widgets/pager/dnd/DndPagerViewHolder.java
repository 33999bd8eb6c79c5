/*
 * Renders a drag-and-drop question on a phone page. It shows the title, adds one inflated row per
 * answer to a left column, and moves each row's right part into a separate right column. Unless
 * answers are shown, the answer texts are detached from their slots and put back in shuffled
 * order, so the user must drag them into place. A DndScroller attached to the nested scroll view
 * scrolls it automatically while a drag is near its edges.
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

public class DndPagerViewHolder extends AnswersViewHolder<DndQuestion> {
    private TextView title;
    private final ViewGroup dndContainer;
    private final ViewGroup answersContainer;
    private NestedScrollView nestedScroll;
    private SelectionListener answerChangedListener;
    private DndScroller dndScroller;

    public DndPagerViewHolder(View view, SelectionListener answerChangedListener) {
        super(view);
        this.title = view.findViewById(R.id.title);
        this.dndContainer = view.findViewById(R.id.dnd_container);
        this.answersContainer = view.findViewById(R.id.answers_container);
        this.nestedScroll = view.findViewById(R.id.nested_scroll);

        this.answerChangedListener = answerChangedListener;
        this.dndScroller = new DndScroller(nestedScroll);
    }


    @Override
    public void update(DndQuestion item) {
        title.setText(item.getTitle());
        fillDndContainer(dndContainer, answersContainer, item.getItems());
    }

    private void fillDndContainer(ViewGroup parent, ViewGroup rightContainer, List<DndAnswer> items) {
        // Both columns are cleared because update runs again on every rebind and would otherwise
        // append duplicate rows.
        parent.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The answer views and their original slots are collected in parallel, so each slot later
        // receives exactly one shuffled answer.
        Stack<TextView> shuffledStack = new Stack<>();
        Stack<ViewGroup> containerStack = new Stack<>();
        rightContainer.removeAllViews();
        for (DndAnswer item : items) {
            View view = inflater.inflate(R.layout.item_dnd, parent, false);
            DndViewHolder holder = new DndViewHolder(view, answerChangedListener);
            holder.setItem(item, isShowAnswers());
            if (!isShowAnswers()) {
                ViewGroup currentRightContainer = holder.getRightContainer();
                TextView anwser = holder.getAnswer();
                currentRightContainer.removeView(anwser);
                containerStack.add(currentRightContainer);
                shuffledStack.add(anwser);
            }

            // The right part has to leave the inflated row before it can join the right column,
            // because Android refuses to add a view that still has a parent.
            View right = view.findViewById(R.id.right);
            ((ViewGroup) right.getParent()).removeView(right);
            parent.addView(view);
            rightContainer.addView(right);
        }

        if (!isShowAnswers()) {
            // Example: slots A, B and C hold answers a, b and c. If the shuffle gives b, c, a,
            // popping from the end puts a in A, c in B and b in C.
            Collections.shuffle(shuffledStack);
            for (ViewGroup container : containerStack) {
                container.addView(shuffledStack.pop());
            }
        }
    }
}
