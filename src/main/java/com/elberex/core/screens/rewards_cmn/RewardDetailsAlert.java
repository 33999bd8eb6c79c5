/*
 * Shows one reward in a dialog. show first inflates the layout and binds the view fields, then
 * displays the window, then fills the views from the Reward. The window has no title and a
 * transparent background, so only the inflated layout is drawn. The positive button or a tap on
 * the content root closes it. The reject button appears only when a non-zero label resource is
 * passed and the reward allows rejection. The description goes through the DeepLinkHandler along
 * with a callback that dismisses the dialog.
 */
package com.elberex.core.screens.rewards_cmn;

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
import androidx.annotation.StringRes;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.data.Reward;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.core.utils.DeepLinkHandler;
import com.elberex.core.utils.StringUtils;
import com.elberex.core.view.image.ElberexImageView;

import java.util.Locale;

public class RewardDetailsAlert extends Dialog {
    private TextView title;
    private TextView description;
    private TextView scores;
    private TextView received_date;
    private TextView received;
    private TextView comment;
    private ElberexImageView image;
    private ImageView lockedReward;
    private TimeHandler timeHandler;
    private TextView cancelAward;
    private final DeepLinkHandler deepLinkHandler;
    public RewardDetailsAlert(@NonNull Context context, TimeHandler timeHandler, DeepLinkHandler deepLinkHandler) {
        super(context);
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    public RewardDetailsAlert(@NonNull Context context, int themeResId, TimeHandler timeHandler, DeepLinkHandler deepLinkHandler) {
        super(context, themeResId);
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    public RewardDetailsAlert(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, TimeHandler timeHandler, DeepLinkHandler deepLinkHandler) {
        super(context, cancelable, cancelListener);
        this.timeHandler = timeHandler;
        this.deepLinkHandler = deepLinkHandler;
    }

    /**
     * Must run before super.show() and before setItem, because setItem uses the view fields bound
     * here. requestWindowFeature has to come before setContentView, or Android throws.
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

        findViewById(R.id.positive).setOnClickListener(v -> dismiss());

        // Taps that reach the content root close the dialog, not only the positive button.
        findViewById(android.R.id.content).setOnClickListener(v -> dismiss());
    }

    public void show(Reward item) {
        show(item, 0, null);
    }

    /**
     * Order matters: views are bound, the dialog is shown, and only then filled. A cancelResId of
     * 0, as show(Reward) passes, keeps the reject button hidden whatever the reward allows.
     */
    public void show(Reward item, @StringRes int cancelResId, View.OnClickListener cancelAwardListener) {
        prepare();
        super.show();
        setItem(item, cancelResId, cancelAwardListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Fills every view from the reward, which must not be null. Visibility is set explicitly in
     * each branch, so a dialog refilled with another reward does not keep the previous state.
     */
    public void setItem(Reward item, int cancelResId, View.OnClickListener cancelAwardListener) {
        // The icon is wrapped as the medium size of an Image because ElberexImageView takes an
        // Image.
        Image image = new Image();
        image.setMedium(item.getIcon());

        lockedReward.setVisibility(item.isAwarded() ? View.GONE : View.VISIBLE);
        this.image.setImage(image);
        title.setText(item.getName());
        deepLinkHandler.handle(description, Html.fromHtml(item.getDescription()), ()->{
            dismiss();
            return null;
        });
        // A plus sign is added only for positive scores. For 5 the text is "+" followed by the
        // plural string chosen for 5; for 0 or a negative value no sign is added.
        int itemScores = item.getScores();
        scores.requestFocus();
        scores.setText(String.format(Locale.getDefault(),
                "%s%s",
                itemScores > 0 ? "+" : "",
                getContext().getResources().getQuantityString(R.plurals.achievements_scores, itemScores, itemScores)));

        // An empty comment hides the view rather than leaving a blank line.
        if (StringUtils.isEmpty(item.getComment())) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
            comment.setText(item.getComment());
        }

        // The reward's permission alone is not enough; the caller must also supply a label. The
        // listener is attached as given.
        if(cancelResId != 0 && item.getCanReject()) {
            cancelAward.setVisibility(View.VISIBLE);
            cancelAward.setText(cancelResId);
            cancelAward.setOnClickListener(cancelAwardListener);
        } else {
            cancelAward.setVisibility(View.GONE);
        }

        // Awarded rewards show the received block and date and clear any tint. Unawarded ones hide
        // it and tint the icon, but only when an icon exists.
        if(item.isAwarded()) {
            received.setVisibility(View.VISIBLE);
            received_date.setText(timeHandler.getFormattedDate(item.getAwardDate()));
            this.image.setColorFilter(null);
        } else {
            received.setVisibility(View.GONE);
            if (item.getIcon() != null) {
                this.image.setColorFilter(getContext().getResources().getColor(R.color.surfaceTransparent));
            }
        }
    }

}
