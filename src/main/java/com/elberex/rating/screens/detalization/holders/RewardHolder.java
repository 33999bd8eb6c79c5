/*
 * Binds one Reward to a list row: a score label, the icon, a "new" badge and a lock overlay. Row
 * taps go to the presenter, which must be both a ListPresenter and an OnRewardClickListener.
 * Awarded rewards show a signed score and an unfiltered icon. Unawarded rewards show an empty
 * label, the lock, and a tinted icon when they have one.
 */
package com.elberex.rating.screens.detalization.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.data.Reward;
import com.elberex.core.screens.rewards_cmn.OnRewardClickListener;
import com.elberex.core.utils.StringUtils;
import com.elberex.core.view.BadgeView;
import com.elberex.core.view.image.ElberexImageView;
import com.elberex.screens.android.screen.list.ListPresenter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;

import java.util.Locale;

public class RewardHolder<P extends ListPresenter & OnRewardClickListener> extends ScreenViewHolder<Reward, P> {

    private ElberexImageView icon;
    private TextView name;
    private TextView comment;
    private BadgeView badge;
    private final boolean isTablet;
    /**
     * One Image instance is reused across bindings, and refreshState overwrites its large icon
     * each time before handing it to the icon view.
     */
    private final Image image;
    private ImageView lockedReward;

    RewardHolder(View itemView, P presenter, boolean isTablet) {
        super(itemView, presenter);
        icon = itemView.findViewById(R.id.training_icon);
        badge = itemView.findViewById(R.id.training_is_new);
        name = itemView.findViewById(R.id.training_name);
        comment = itemView.findViewById(R.id.training_comment);
        lockedReward = itemView.findViewById(com.elberex.rating.R.id.locked_reward);
        this.isTablet = isTablet;
        this.image = new Image();
        // The position and the bound reward are read when the tap happens, so a recycled holder
        // reports the data it currently shows.
        itemView.setOnClickListener(v -> {
            getPresenter().onRewardItemClick(getAdapterPosition(), getActualData());
        });
    }

    @Override
    public void refreshState(Reward reward) {
        // Visibility is reset to VISIBLE first because holders are recycled. The row then keeps a
        // fixed text resource, not the reward's own comment, and hides it when the reward's
        // comment is empty.
        comment.setVisibility(View.VISIBLE);
        comment.setText(com.elberex.rating.R.string.achievements_comment_text);
        if (StringUtils.isEmpty(reward.getComment())) {
            comment.setVisibility(View.GONE);
        }
        image.setLarge(reward.getIcon());
        String scoreText = "";
        if (reward.isAwarded()) {
            // Positive scores get an explicit sign through %+d, so 5 becomes "+5", while 0 and
            // negative values use %d and give "0" and "-3".
            scoreText = String.format(Locale.getDefault(), reward.getScores() > 0 ? "%+d" : "%d", reward.getScores());
        }
        name.setText(scoreText);
        icon.setImage(image);
        badge.setVisibility(reward.isNew() ? View.VISIBLE : View.GONE);
        lockedReward.setVisibility(reward.isAwarded() ? View.GONE: View.VISIBLE);
        // The filter is cleared for awarded rewards and for rewards without an icon, because a
        // recycled view may still carry the tint from an earlier binding. Only unawarded rewards
        // that have an icon get the surfaceTransparent tint.
        if (reward.isAwarded() || reward.getIcon() == null) {
            icon.setColorFilter(null);
        } else {
            icon.setColorFilter(ContextCompat.getColor(icon.getContext(), com.elberex.rating.R.color.surfaceTransparent));
        }
    }
}
