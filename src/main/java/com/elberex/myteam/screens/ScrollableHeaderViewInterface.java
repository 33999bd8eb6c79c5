/*
 * View contract for list screens fed items grouped by category, plus a header whose presentation
 * is keyed by a type string.
 */
package com.elberex.myteam.screens;

import com.elberex.myteam.data.HeaderData;
import com.elberex.screens.android.screen.list.ListPresenter;

import java.util.List;
import java.util.Map;

public interface ScrollableHeaderViewInterface<P extends ListPresenter, CATEGORY, ITEM> {
    void setData(Map<CATEGORY, List<ITEM>> dataMap);

    void setHeaderData(HeaderData headerData, String type);
}
