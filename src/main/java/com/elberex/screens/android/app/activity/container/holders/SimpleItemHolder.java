/*
 * Shows one module description as a menu row, its title and icon, and passes taps to the given
 * listener as the row's adapter position.
 */
package com.elberex.screens.android.app.activity.container.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elberex.screens.android.R;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.module.AndroidModuleDescription;

/**
 * Menu row of one module: its icon and title; a click reports the row position.
 */
public class SimpleItemHolder extends MenuHolder<AndroidModuleDescription> {

    private final TextView title;
    private final ImageView icon;

    public SimpleItemHolder(@NonNull View itemView, ContainerActivity.OnItemClickListener listener) {
        super(itemView);
        this.title = itemView.findViewById(R.id.title);
        this.icon = itemView.findViewById(R.id.icon);

        // The position is read at click time, not at bind time, so it follows the row after the
        // list changes; it can be RecyclerView.NO_POSITION while the row is being removed.
        itemView.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
    }

    @Override
    public void bind(AndroidModuleDescription data) {
        title.setText(data.getTitle());
        // The description's drawable is used as a drawable resource id.
        icon.setImageResource(data.getDrawable());
    }
}
