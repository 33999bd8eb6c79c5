/*
 * Flattens a map of answer statuses to question lists into one list and serves that list to the
 * view. In the list, each status that has questions is followed by those questions. Each
 * position's view type comes from its item's class: AnswerStatus rows get a category holder, and
 * every other item gets a question holder.
 */
package com.elberex.myteam.screens.answers.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elberex.core.view.adapters.header_expandable.HeaderableAdapter;
import com.elberex.myteam.R;
import com.elberex.myteam.data.beans.AnswerStatus;
import com.elberex.myteam.data.beans.Question;
import com.elberex.myteam.screens.answers.AnswersPresenter;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AnswersAdapter extends ListAdapter<AnswersPresenter, Object, ScreenViewHolder<Object, AnswersPresenter>> implements HeaderableAdapter<Object, AnswerStatus, Question> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int CATEGORY = 0x01;
    public static final int ITEM = 0x02;

    private List<Object> data = new LinkedList<>();

    public AnswersAdapter(AnswersPresenter presenter) {
        super(presenter);
    }

    @Override
    protected ScreenViewHolder<Object, AnswersPresenter> onCreateViewHolder(ViewGroup parent, int viewType, AnswersPresenter presenter) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case CATEGORY:
                return new AnswerCategoryHolder(inflater.inflate(R.layout.item_statused_expandable_group, parent, false), presenter);
            case ITEM:
                return new AnswerItemHolder(inflater.inflate(R.layout.answer_layout, parent, false), presenter);
            // getItemViewType returns only CATEGORY or ITEM, so this adapter's own types never
            // reach this branch.
            default:
                return null;
        }
    }

    @Override
    protected Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public void onBindViewHolder(ScreenViewHolder<Object, AnswersPresenter> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        if (item instanceof AnswerStatus) {
            return CATEGORY;
        } else {
            return ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void setData(Object header, Map<AnswerStatus, List<Question>> data) {
        // The list is rebuilt from scratch on each call, and sections follow the map's own
        // iteration order.
        this.data.clear();
        for (Map.Entry<AnswerStatus, List<Question>> entry : data.entrySet()) {
            List<Question> questions = entry.getValue();
            // A status with an empty question list is skipped, so no bare status row appears; for
            // {A:[q1,q2], B:[], C:[q3]} the list becomes [A, q1, q2, C, q3] and getItemCount
            // returns 5.
            if (questions.size() > 0) {
                this.data.add(entry.getKey());
                this.data.addAll(questions);
            }
        }
        notifyDataSetChanged();
    }
}
