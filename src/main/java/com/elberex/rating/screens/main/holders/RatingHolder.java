/*
 * Binds one rating row: a medal image for orders 1 to 3 and numbered order text for the rest, plus
 * name, pluralised points and avatar. A tap passes the row's rating and user ids to the
 * presenter's onDetalizationClick.
 */
package com.elberex.rating.screens.main.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elberex.core.view.image.ElberexImageView;
import com.elberex.core.view.image.ErrorDesc;
import com.elberex.rating.R;
import com.elberex.rating.data.beans.Rating;
import com.elberex.rating.screens.main.RatingMainPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class RatingHolder extends ScreenViewHolder<RatingItem, RatingMainPresenter> {
    public static final int RATING_FIRST = 1;
    public static final int RATING_SECOND = 2;
    public static final int RATING_THIRD = 3;
    public static final int RATING_FOURTH = 4;

    private TextView order;
    private ImageView avatarPlaceholder;
    private ElberexImageView avatar;
    private TextView name, scores;

    public RatingHolder(View view, RatingMainPresenter presenter) {
        super(view, presenter);

        // icon
        order = view.findViewById(R.id.order);
        avatarPlaceholder = view.findViewById(R.id.avatar_placeholder);
        avatar = view.findViewById(R.id.avatar);

        // description
        name = view.findViewById(R.id.name);
        scores = view.findViewById(R.id.scores);

        // Only the first click in each 600 ms window counts, so a double tap opens details once.
        // The data is read at click time, so a reused holder reports the item it currently shows.
        RxView.clicks(view)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> getPresenter().onDetalizationClick(getActualData().getRating().getRatingId(), getActualData().getRating().getUserId()));
    }


    @Override
    public void refreshState(RatingItem data) {
        Rating rating = data.getRating();
        // The item's selected flag drives the row's selected look.
        itemView.setSelected(data.isSelected());
        // icon
        avatar.setErrorDesc(new ErrorDesc(R.drawable.ic_avatar_stub));
        // Visibilities are reset on every bind because holders are reused; the default branch
        // swaps them back for orders without a medal.
        avatarPlaceholder.setVisibility(View.VISIBLE);
        order.setVisibility(View.GONE);
        switch (rating.getOrder()) {
            case RATING_FIRST:
                avatarPlaceholder.setImageResource(R.drawable.gold);
                break;
            case RATING_SECOND:
                avatarPlaceholder.setImageResource(R.drawable.silver);
                break;
            case RATING_THIRD:
                avatarPlaceholder.setImageResource(R.drawable.bronze);
                break;
            default:
                avatarPlaceholder.setVisibility(View.GONE);
                order.setVisibility(View.VISIBLE);
                break;
        }


        // description
        order.setText(String.format("%s.", rating.getOrder()));
        name.setText(rating.getName());
        // The points value picks the plural form and also fills the format.
        scores.setText(scores.getContext().getResources().getQuantityString(R.plurals.achievements_scores, rating.getPoints(), rating.getPoints()));
        avatar.setImage(rating.getImage());
    }
}
