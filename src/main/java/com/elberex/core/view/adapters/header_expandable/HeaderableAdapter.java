/*
 * Contract for adapters that take one header value plus items grouped by category.
 */
package com.elberex.core.view.adapters.header_expandable;

import java.util.List;
import java.util.Map;

public interface HeaderableAdapter<HEADER_DATA, CATEGORY, ITEM> {
    void setData(HEADER_DATA header, Map<CATEGORY, List<ITEM>> allData);
}
