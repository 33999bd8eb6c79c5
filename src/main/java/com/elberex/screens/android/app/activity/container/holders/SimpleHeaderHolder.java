/*
 * Holder for header rows that shows a title built from the header id and reports clicks by adapter
 * position.
 */
package com.elberex.screens.android.app.activity.container.holders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elberex.screens.android.R;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.container.Header;

public class SimpleHeaderHolder extends MenuHolder<Header> {

    private final TextView title;

    public SimpleHeaderHolder(@NonNull View itemView, ContainerActivity.OnItemClickListener listener) {
        super(itemView);
        this.title = itemView.findViewById(R.id.title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reported position counts headers and modules together, and RecyclerView
                // gives NO_POSITION (-1) when the holder is not bound.
                listener.onItemClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(Header data) {
        // With Header's id fixed at zero, the title reads "Header 0".
        title.setText(String.format("Header %d", data.getId()));
    }
}
