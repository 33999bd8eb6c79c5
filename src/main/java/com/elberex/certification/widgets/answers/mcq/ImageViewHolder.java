/*
 * Row for an image answer. A tap on the image reports its preview, a tap on the select control
 * asks to toggle selection, and update(item) sets the control's states from the selection, the
 * review flags and the question's result. While the image loads, the select, selectImage and lupka
 * views are hidden, and they reappear only on a successful load.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.commonresources.views.ElberexImageComponentView;
import com.elberex.core.view.ElberexImageProgressComponentView;

public class ImageViewHolder extends AnswersViewHolder<Item> implements ElberexImageComponentView.GlideListener {
    private final ElberexImageProgressComponentView image;
    private final View                            lupka;
    private final View                            selectImage;
    private final View                            select;
    /**
     * McqAnswersAdapter copies this in again on each bind, so recycled rows use the current
     * question's value.
     */
    boolean isQuestionCorrect = false;

    public ImageViewHolder(final View itemView,final SelectionListener<Item> listener, boolean isQuestionCorrect) {

        super(itemView);
        image = itemView.findViewById(R.id.image);
        lupka = itemView.findViewById(R.id.btn_lupa);
        selectImage = itemView.findViewById(R.id.select_image);
        select = itemView.findViewById(R.id.select);
        this.isQuestionCorrect = isQuestionCorrect;
        image.addListener(this);
        image.setOnClickListener(v -> {
            if(getActualItem() instanceof ImageAnswer) {
                final ImageAnswer imageAnswer = (ImageAnswer) getActualItem();
                final ImagePreview preview = imageAnswer.getImagePreview();
                // The preview, not the answer, goes to the listener, with selected meaning the
                // image has loaded.
                listener.onSelect(preview,getAdapterPosition(),image.isImageLoaded());
                if (!image.isImageLoaded()) {
                    image.setImage(preview.getImage());
                }
            }
        });
        // Requests the opposite of the bound selection; the adapter decides and then rebinds.
        select.setOnClickListener(v -> listener.onSelect(getActualItem(),getAdapterPosition(),!isSelected()));
    }

    @Override
    public void update(final Item item) {
        if (item instanceof ImageAnswer) {
            final ImageAnswer imageAnswer = (ImageAnswer) item;
            // The adapter's selection is written back into the model, so after each bind the model
            // matches it.
            imageAnswer.setSelected(this.isSelected());
            image.setImage(imageAnswer.getImagePreview().getImage());
            image.setSelected(isSelected());
            select.setSelected(imageAnswer.isSelected());
            select.setEnabled(isShowAnswers()!=true);
            // Unselected rows dim the selection mark to 60% opacity.
            selectImage.setAlpha(isSelected() ? 1f : .6f);
            selectImage.setSelected(isSelected());
            if (isShowAnswers()) {
                // With setting 3, only a selected correct answer of a correctly answered question
                // is marked; any other setting marks every correct answer.
                if (getShowAnswerSetting() != 3) {
                    select.setActivated(isShowAnswers() && imageAnswer.isCorrectAnswer());
                }
                else {
                    select.setSelected(imageAnswer.isSelected());
                    select.setActivated(isQuestionCorrect && imageAnswer.isSelected() && imageAnswer.isCorrectAnswer());
                }
            }
            else {
                select.setActivated(false);
            }
        }
    }

    @Override
        public void onStart() {
            select.setVisibility(View.GONE);
            selectImage.setVisibility(View.GONE);
            lupka.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(final Drawable drawable) {
            select.setVisibility(View.VISIBLE);
            selectImage.setVisibility(View.VISIBLE);
            lupka.setVisibility(View.VISIBLE);

        }

        @Override
        public void onError(final Drawable drawable) {

        }
    }
