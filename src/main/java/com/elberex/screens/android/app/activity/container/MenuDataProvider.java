/*
 * Presents headers followed by modules as one flat list, so a position below the header count is a
 * header and any later position indexes the modules after subtracting that count.
 */
package com.elberex.screens.android.app.activity.container;

import com.elberex.screens.android.module.AndroidModuleDescription;

import java.util.List;

public class MenuDataProvider {

    private final List<Header> headers;
    private final List<AndroidModuleDescription> modules;

    public MenuDataProvider(List<AndroidModuleDescription> modules, List<Header> headers)
    {
        this.headers = headers;
        this.modules = modules;
    }

    int getItemCount()
    {
        return headers.size() + modules.size();
    }

    Object getItem(int position)
    {
        if(position < headers.size()) return headers.get(position);
        // Example: with 2 headers and 3 modules, position 3 maps to modules.get(1) and position 5
        // throws; a negative position passes the first check and fails inside headers.get.
        if(position - headers.size() >= modules.size()) throw new IllegalArgumentException("Wrong position");
        return modules.get(position - headers.size());
    }

    long getItemId(int position)
    {
        if(position < headers.size()) return headers.get(position).getId();
        if(position - headers.size() >= modules.size()) throw new IllegalArgumentException("Wrong position");
        return modules.get(position - headers.size()).getId();
    }

    int getItemViewType(int position)
    {
        if(position < headers.size()) return headers.get(position).getViewType();
        if(position - headers.size() >= modules.size()) throw new IllegalArgumentException("Wrong position");
        // Every module row shares one view type, so the renderer never needs the module itself to
        // pick a holder.
        return MenuAdapter.VIEW_TYPE_ITEM;
    }

}
