/*
 * Base RecyclerView holder for menu rows, typed by the data it shows; each subclass fills its view
 * in bind.
 */
package com.elberex.screens.android.app.activity.container.holders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MenuHolder<T> extends RecyclerView.ViewHolder {
    public MenuHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(T data);
}
