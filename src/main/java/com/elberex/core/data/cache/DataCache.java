/*
 * Keeps items by integer id in a map that is registered as the first, writable source of a
 * DataSources chain. Sources added later through addSource are asked only when the map misses, and
 * hits from the first of them are copied into the map.
 */
package com.elberex.core.data.cache;

import java.util.HashMap;
import java.util.Map;

public class DataCache<ITEM> {
    private final Map<Integer, ITEM> items = new HashMap<>();
    private final DataSources<ITEM> sources = new DataSources<>();

    public DataCache() {
        sources.addSource(new DataSources.IWriteSource<ITEM>() {
            @Override
            public ITEM get(Integer id) {
                return items.get(id);
            }

            @Override
            public void add(Integer id, ITEM item) {
                if (items.containsKey(id)) {
                    items.remove(id);
                }
                items.put(id, item);
            }

            @Override
            public void clear() {
                items.clear();
            }
        });
    }

    public void addSource(DataSources.IReadSource<ITEM> source) {
        sources.addSource(source);
    }

    /**
     * Clears the internal map and any other writable source; plain read sources keep their data.
     */
    public void drop() {
        sources.clear();
    }

    public ITEM get(Integer id){
        return sources.get(id);
    }
}
