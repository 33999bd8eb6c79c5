/*
 * Row showing a full image preview. A tap reports the preview with selected set to whether the
 * image has loaded, and reloads the image when it has not.
 */
package com.elberex.certification.widgets.answers.mcq;

import android.view.View;

import com.elberex.certification.R;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.answers.AnswersViewHolder;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.core.view.ElberexImageProgressComponentView;

public class ImagePreviewViewHolder extends AnswersViewHolder<Item> {
    private final ElberexImageProgressComponentView image;

    public ImagePreviewViewHolder(final View itemView,final SelectionListener<Item> listener) {
        super(itemView);
        image = itemView.findViewById(R.id.preview_image);
        image.setOnClickListener(v -> {
            listener.onSelect(getActualItem(),getAdapterPosition(),image.isImageLoaded());
            if (!image.isImageLoaded()) {
                // Retries the load; the cast holds because the adapter builds this holder only for
                // ImagePreview items.
                image.setImage(((ImagePreview)getActualItem()).getImage());
            }
        });
    }

    @Override
    public void update(final Item item) {
           // Other item types leave the image unchanged.
           if (item instanceof ImagePreview) {
               final ImagePreview previewItem = (ImagePreview) item;
               image.setImage(previewItem.getImage());
           }
    }
}
