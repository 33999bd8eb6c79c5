/*
 * Menu header entry whose id and view type are both fixed at zero.
 */
package com.elberex.screens.android.app.activity.container;

public class Header {
    public long getId()
    {
        return 0;
    }

    public int getViewType()
    {
        return 0;
    }
}
