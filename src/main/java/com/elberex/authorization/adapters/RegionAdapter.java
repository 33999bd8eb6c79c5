/*
 * Adapts a list of RegionBean items for an Android list, showing each region's name in the
 * platform's single-line text item layout.
 */
package com.elberex.authorization.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elberex.authorization.beans.RegionBean;

import java.util.List;

public class RegionAdapter extends ArrayAdapter<RegionBean> {

    public RegionAdapter(Context context, List<RegionBean> regions) {
        super(context, android.R.layout.simple_list_item_1);
        this.addAll(regions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base adapter inflates simple_list_item_1, whose root is a TextView, so the cast
        // holds. The text is then replaced with getName() instead of the item's toString().
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
