/*
 * Shows CityBean items in a one-line Android list row. The adapter is filled once from the given
 * list, and each row's TextView then gets that city's name as its text.
 */
package com.elberex.authorization.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.elberex.authorization.beans.CityBean

class CityAdapter(context: Context, cities: List<CityBean>) : ArrayAdapter<CityBean>(context, android.R.layout.simple_list_item_1)
{
    init
    {
        addAll(cities)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View
    {
        val cityAtPos = getItem(position)
        // The base adapter inflates or reuses the row, and only its text is overwritten here.
        val result = super.getView(position, convertView, parent) as TextView
        cityAtPos?.let { result.text = it.name }
        return result
    }
}
