/*
 * Shows one reward in a dialog: its icon, name, description with deep links, score, optional
 * comment, award date and an optional cancel button. Callers create the dialog and call show. On
 * first use it inflates the layout and binds the views, then it shows the window and fills the
 * views from the reward through setItem. An instance can be shown again, so setItem sets every
 * visibility and the icon tint on both branches, and nothing carries over from an earlier reward.
 * Tapping the positive button, the content area or a followed link in the description dismisses
 * the dialog.
 */
package com.elberex.rating.screens.rewards;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.data.Reward;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.core.utils.StringUtils;
import com.elberex.core.view.image.ElberexImageView;
import com.elberex.rating.R;

import java.util.Locale;

public class RewardDetailsAlert extends Dialog {

    private TextView title;
    private TextView description;
    private TextView scores;
    private TextView received;
    private TextView received_date;
    private TextView comment;
    private TextView cancelAward;
    private ElberexImageView image;
    private ImageView lockedReward;

    private TimeHandler timeHandler;
    private final DeepLinkHandler deepLinkHandler;

    public RewardDetailsAlert(Context context, TimeHandler handler, DeepLinkHandler deepLinkHandler) {
        super(context);
        this.timeHandler = handler;
        this.deepLinkHandler=deepLinkHandler;
    }

    public RewardDetailsAlert(Context context, int themeResId, TimeHandler handler, DeepLinkHandler deepLinkHandler) {
        super(context, themeResId);
        this.timeHandler = handler;
        this.deepLinkHandler=deepLinkHandler;
    }

    public RewardDetailsAlert(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, TimeHandler handler, DeepLinkHandler deepLinkHandler) {
        super(context, cancelable, cancelListener);
        this.timeHandler = handler;
        this.deepLinkHandler=deepLinkHandler;
    }

    /**
     * Inflates the layout and binds the views. The no-title feature is requested before
     * setContentView because window features must be set before content is added. Both the
     * positive button and the whole content view dismiss the dialog on tap.
     */
    private void prepare() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reward_details);
        lockedReward = findViewById(R.id.locked_reward);
        image = findViewById(R.id.image);
        title = findViewById(R.id.title);
        description = findViewById(R.id.description);
        scores = findViewById(R.id.scores);
        received = findViewById(R.id.received);
        received_date = findViewById(R.id.received_date);
        comment = findViewById(R.id.comment);
        cancelAward = findViewById(R.id.cancel);

        findViewById(R.id.positive).setOnClickListener(v -> RewardDetailsAlert.this.dismiss());
        findViewById(android.R.id.content).setOnClickListener(v -> RewardDetailsAlert.this.dismiss());
    }

    /**
     * Shows the reward with no cancel button, because setItem hides that button when cancelLabel
     * is 0.
     */
    public void show(@NonNull Reward reward) {
        show(reward, 0, null);
    }

    public void show(@NonNull Reward reward, int cancelLabel, @Nullable View.OnClickListener cancelListener) {
        // A non-null title marks that the views are already bound, so the layout is inflated only
        // on the first show. setItem runs after super.show and relies on those bound views.
        if (title == null) prepare();
        super.show();
        setItem(reward, cancelLabel, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setItem(Reward reward, int cancelLabel, @Nullable View.OnClickListener cancelListener) {
        // The reward's icon is wrapped as the medium size of an Image, which is the form the image
        // view accepts.
        Image mediumIcon = new Image();
        mediumIcon.setMedium(reward.getIcon());

        // The lock overlay shows for rewards that are not yet awarded and hides for awarded ones.
        lockedReward.setVisibility(reward.isAwarded() ? View.GONE : View.VISIBLE);

        image.setImage(mediumIcon);
        title.setText(reward.getName());
        // The deep link handler renders the HTML description with its links, and following a link
        // dismisses the dialog. The callback returns null as its result.
        deepLinkHandler.handle(description, Html.fromHtml(reward.getDescription()), () -> {
            dismiss();
            return null;
        });
        final int scoresValue = reward.getScores();
        scores.requestFocus();
        // A plus sign is added only for positive scores. A score of 5 gives "+" followed by the
        // plural text for 5, while a score of 0 gets no prefix.
        scores.setText(String.format(Locale.getDefault(),
                "%s%s",
                scoresValue > 0 ? "+" : "",
                getContext().getResources().getQuantityString(R.plurals.achievements_scores, scoresValue, scoresValue)));
        // The comment view is hidden when the reward has no comment text.
        if (StringUtils.isEmpty(reward.getComment())) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setText(reward.getComment());
        }

        // A cancelLabel of 0 means the caller wants no cancel action. The button also stays hidden
        // when the reward cannot be rejected.
        if (cancelLabel == 0 || !reward.getCanReject()) {
            cancelAward.setVisibility(View.GONE);
        } else {
            cancelAward.setVisibility(View.VISIBLE);
            cancelAward.setText(cancelLabel);
            cancelAward.setOnClickListener(cancelListener);
        }

        // Awarded rewards show the received label with the formatted award date and clear any
        // tint. Other rewards hide that label and, when they have an icon, tint it with the
        // transparent surface color.
        if (reward.isAwarded()) {
            received.setVisibility(View.VISIBLE);
            received_date.setText(timeHandler.getFormattedDate(reward.getAwardDate()));
            this.image.setColorFilter(null);
        } else {
            received.setVisibility(View.GONE);
            if (reward.getIcon() != null) {
                this.image.setColorFilter(getContext().getResources().getColor(R.color.surfaceTransparent));
            }
        }
    }

}
