/*
 * Binds questions to pager pages, choosing a multiple-choice page or a drag-and-drop page for each
 * item by its runtime class. Drag-and-drop pages use a tablet layout when the is_tablet resource
 * is true. A per-position flag array, recreated by setItems, lets showAnswers force one page's
 * answers visible, and isShowAnswers combines that flag with the base rule. Each multiple-choice
 * page gets this adapter as its QuestionListener, so selections are recorded through the base
 * setSelected and then relayed to an outer listener.
 */
package com.elberex.certification.widgets.pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.elberex.certification.R;
import com.elberex.certification.data.DndQuestion;
import com.elberex.certification.data.McqQuestion;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.BaseCertificationAdapter;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.pager.dnd.DndPagerViewHolder;
import com.elberex.certification.widgets.pager.dnd.DndTabletPagerViewHolder;
import com.elberex.certification.widgets.pager.mcq.McqPagerViewHolder;

import java.util.List;

import javax.inject.Inject;

public class QuestionAdapter extends BaseCertificationAdapter<AnswersViewHolder<Question>, Question> implements QuestionListener {
    private static final int PAGE_MCQ = 0;
    /**
     * View type ids: McqQuestion maps to PAGE_MCQ and DndQuestion to PAGE_DND, while any other
     * class falls back to the base view type.
     */
    private static final int PAGE_DND = PAGE_MCQ + 1;

    /**
     * Holds one flag per item and is sized in setItems, so showAnswers and isShowAnswers need
     * setItems called first and a position below the item count.
     */
    private boolean[] showedAnswers;
    private SelectionListener<Item> answersListener;
    private QuestionListener questionListener;
    private boolean isTablet;

    @Inject
    public QuestionAdapter(Context context) {
        // Read once at construction, so the phone or tablet layout choice stays fixed for the
        // adapter's lifetime.
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
    }

    @NonNull
    @Override
    public AnswersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case PAGE_MCQ:
                // The page receives the item count as it stands when the holder is created.
                return new McqPagerViewHolder(inflate(parent, R.layout.item_page_mcq), this, answersListener, getItemCount(), isTablet);
            case PAGE_DND:
                if(isTablet) {
                    return new DndTabletPagerViewHolder(inflate(parent, R.layout.item_page_dnd_tablet), answersListener);
                } else {
                    return new DndPagerViewHolder(inflate(parent, R.layout.item_page_dnd), answersListener);
                }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) instanceof McqQuestion) {
            return PAGE_MCQ;
        } else if (getItems().get(position) instanceof DndQuestion) {
            return PAGE_DND;
        }
        return super.getItemViewType(position);
    }

    public void showAnswers(int position, boolean show) {
        showedAnswers[position] = show;
        // Rebinds every page, not only the one at position, so each page re-reads its show-answers
        // state.
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<Question> items) {
        super.setItems(items);
        // Replacing the items clears every forced show-answers flag.
        showedAnswers = new boolean[getItemCount()];
    }

    @Override
    public void setSelected(int position, boolean selected) {
        super.setSelected(position, selected);
    }

    @Override
    public boolean isShowAnswers(int position) {
        return showedAnswers[position] || super.isShowAnswers(position);
    }

    public void setAnswersListener(SelectionListener<Item> answersListener) {
        this.answersListener = answersListener;
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    @Override
    public void onSelect(Question item, int position, boolean isSelect) {
        // Records the selection in the adapter before forwarding it, so the outer listener sees
        // the updated state.
        setSelected(position, isSelect);
        if(questionListener != null) {
            questionListener.onSelect(item, position, isSelect);
        }

    }
}
