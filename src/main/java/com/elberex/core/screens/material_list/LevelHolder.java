/*
 * Binds a HeaderComponent as a level header row. It shows the header's name in high-emphasis
 * colour for the available type and in medium emphasis for any other type.
 */
package com.elberex.core.screens.material_list;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberex.core.R;
import com.elberex.core.data.HeaderComponent;
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

public class LevelHolder extends ExpandableViewHolder<Presenter> {

    private final TextView title;
    private HeaderComponent group;

    public LevelHolder(View itemView, Presenter presenter) {
        super(itemView, presenter);
        title = itemView.findViewById(R.id.title);
    }

    @Override
    public void refreshState(Object group) {
        // The cast requires that only HeaderComponent items are bound to this holder; any other
        // object throws ClassCastException.
        this.group = (HeaderComponent) group;
        if (this.group.getType() == HeaderComponent.typeAvailable)
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.highEmphasis));
        else
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.mediumEmphasis));
        title.setText(this.group.getName());
    }

}
