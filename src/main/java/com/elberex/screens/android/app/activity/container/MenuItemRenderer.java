/*
 * Builds and fills menu row holders: module rows get a SimpleItemHolder inflated from item_menu,
 * header rows a SimpleHeaderHolder from item_menu_header, and both share one click listener. The
 * protected factory methods and bindHolder are hooks a subclass can override to change layouts or
 * binding.
 */
package com.elberex.screens.android.app.activity.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.elberex.screens.android.R;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.container.holders.MenuHolder;
import com.elberex.screens.android.app.activity.container.holders.SimpleHeaderHolder;
import com.elberex.screens.android.app.activity.container.holders.SimpleItemHolder;

import java.util.List;

public class MenuItemRenderer {

    private final List<Header> headers;
    protected final ContainerActivity.OnItemClickListener itemClickListener;

    public MenuItemRenderer(List<Header> headers, ContainerActivity.OnItemClickListener itemClickListener )
    {
        this.headers = headers;
        this.itemClickListener = itemClickListener;
    }

    MenuHolder createHolder(ViewGroup parent, int viewType)
    {
        // Item type is checked first, so a header reaches the loop below only if its view type
        // differs from VIEW_TYPE_ITEM.
        if(viewType == MenuAdapter.VIEW_TYPE_ITEM)
            return createItemHolder(parent);
        for(Header header:headers)
            if(header.getViewType()==viewType)
                return createHeaderHolder(parent, header);
        // The first header with a matching view type wins; a type matching none of them throws.
        throw new IllegalArgumentException("Wrong viewType");
    }

    protected MenuHolder createItemHolder(ViewGroup parent)
    {
        return new SimpleItemHolder(inflateView(parent, R.layout.item_menu), itemClickListener);
    }

    protected MenuHolder createHeaderHolder(ViewGroup parent, Header header)
    {
        return new SimpleHeaderHolder(inflateView(parent, R.layout.item_menu_header), itemClickListener);
    }

    /**
     * The adapter passes an Object through a raw holder, so an item of the wrong type surfaces as
     * a ClassCastException inside bind; position is unused here.
     */
    protected <T> void bindHolder(MenuHolder<T> holder, T data, int position)
    {
        holder.bind(data);
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layoutId)
    {
        // Passing the parent supplies layout params, while attachToRoot false leaves adding the
        // view to RecyclerView.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

}
