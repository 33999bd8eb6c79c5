/*
 * Adapter for multiple-choice screens that picks a row type per item class, builds single- or
 * multiple-answer layouts and enforces the selection rule. In single-answer mode, selecting a
 * toggle first clears every other selection. Rows report through onSelect, which updates the
 * position set, forwards the event to questionListener and refreshes the rows that changed. The
 * question's correctness flag is pushed into McqViewHolder and ImageViewHolder on each bind.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.certification.data.answers.Result;
import com.elberex.certification.data.answers.ToggleAnswer;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.BaseCertificationAdapter;
import com.elberex.certification.widgets.answers.SelectionListener;

import java.util.List;

public class McqAnswersAdapter extends BaseCertificationAdapter<AnswersViewHolder<Item>, Item> implements SelectionListener<Item> {
    public static final int TYPE_MCQ           = 0x1;
    public static final int TYPE_IMAGE_PREVIEW = 0x2;
    public static final int TYPE_COMMENT       = 0x3;
    public static final int TYPE_IMAGE         = 0x4;
    public static final int TYPE_RESULT        = 0x5;

    /**
     * Read in onCreateViewHolder and onSelect; set it before rows are created, because holders
     * already built keep their layout.
     */
    private       boolean             multipleAnswers;
    private       boolean             isQuestionCorrect = false;
    private final SelectionListener<Item> questionListener;

    public McqAnswersAdapter(SelectionListener<Item> questionListener) {
        this.questionListener = questionListener;
    }

    @NonNull
    @Override
    public AnswersViewHolder<Item> onCreateViewHolder(@NonNull final ViewGroup viewGroup,
            final int type) {
        switch (type) {
            case TYPE_MCQ: {
                @LayoutRes
                final int layout = multipleAnswers ? R.layout.item_mcq_multiple : R.layout.item_mcq;
                return new McqViewHolder(inflate(viewGroup, layout), this,isQuestionCorrect);
            }
            case TYPE_IMAGE_PREVIEW: {
                @LayoutRes
                final int layout = R.layout.item_image_preview;
                return new ImagePreviewViewHolder(inflate(viewGroup, layout), this);
            }
            case TYPE_COMMENT: {
                @LayoutRes
                final int layout = R.layout.item_comment;
                return new CommentViewHolder(inflate(viewGroup, layout), this);
            }
            case TYPE_IMAGE: {
                @LayoutRes
                final int layout = multipleAnswers ? R.layout.item_image_multiple : R.layout.item_image;
                return new ImageViewHolder(inflate(viewGroup, layout), this,isQuestionCorrect);
            }

            case TYPE_RESULT: {
                @LayoutRes
                final int layout = R.layout.item_result;
                return new ResultViewHolder(inflate(viewGroup, layout), this);
            }
            default:
                // Reached for type 0, which getItemViewType returns for an item of none of the
                // listed classes.
                return null;
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The checks run in this order and the first match wins.
        final Item item = getItems().get(position);
        if (item instanceof McqAnswer) {
            return TYPE_MCQ;
        } else if (item instanceof ImagePreview) {
            return TYPE_IMAGE_PREVIEW;
        } else if (item instanceof CommentAnswer) {
            return TYPE_COMMENT;
        } else if (item instanceof ImageAnswer) {
            return TYPE_IMAGE;
        }else if (item instanceof Result){
            return TYPE_RESULT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final AnswersViewHolder<Item> viewHolder, final int position) {
        // The question's flag is handed over on every bind, so rows made before it was set, or
        // for an earlier question, read the current value.
        if (viewHolder instanceof McqViewHolder) {
            ((McqViewHolder) viewHolder).isQuestionCorrect = isQuestionCorrect;
        } else if (viewHolder instanceof ImageViewHolder) {
            ((ImageViewHolder) viewHolder).isQuestionCorrect = isQuestionCorrect;
        }
        super.onBindViewHolder(viewHolder, position);
    }

    @Override
    public void setItems(@Nullable final List<Item> items) {
        // Positions from the previous list are dropped before the new list is copied. They are
        // then rebuilt from each ToggleAnswer's own selected flag, and rows bind on the next
        // layout pass, so they see the rebuilt set.
        clearSelection();
        super.setItems(items);
        // For example, a list whose toggle answers at 0 and 2 are flagged selected gives the
        // selection {0, 2}.
        for (int i = 0; items != null && i < items.size(); i++) {
            final Item item = items.get(i);
            if (item instanceof ToggleAnswer && ((ToggleAnswer) item).isSelected()) {
                setSelected(i, true);
            }
        }
    }

    public void setMultipleAnswers(final boolean multipleAnswers) {
        this.multipleAnswers = multipleAnswers;
    }

    @Override
    public void onSelect(final Item item, final int position, final boolean selected) {
        // Holds the position's state before this event, not whether it changed; the refresh at the
        // end compares against it.
        final boolean changed = isSelected(position);
        if (item != null && isAnswersEnabled()) {
            if (item instanceof ToggleAnswer) {
                // Example in single-answer mode with {2} selected and row 4 tapped: the set is
                // cleared, row 2 is refreshed, 4 is added, and since 4 was unselected before, row
                // 4 is refreshed too. Tapping row 4 again removes it and refreshes it.
                if (selected && !multipleAnswers) {
                    final Integer[] items = getSelectedItems();
                    clearSelection();
                    for (final Integer i : items) {
                        // The tapped row is skipped here; its state either ends up unchanged or is
                        // refreshed by the final check.
                        if (position != i) {
                            notifyItemChanged(i);
                        }
                    }
                }
                setSelected(position, selected);
            }
        }
        // The question listener hears every event, even when answers are disabled or the item is
        // null.
        if (questionListener != null) {
            questionListener.onSelect(item, position, selected);
        }
        if (changed != selected) {
            notifyItemChanged(position);
        }
    }

    /**
     * Only a real change triggers a full rebind, which copies the flag into each visible row.
     */
    public void setQuestionCorrect(boolean questionCorrect) {
        if (isQuestionCorrect != questionCorrect) {
            isQuestionCorrect = questionCorrect;
            notifyDataSetChanged();
        }
    }
}
