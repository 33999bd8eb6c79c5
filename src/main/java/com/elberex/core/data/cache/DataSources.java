/*
 * Looks an id up in the sources in insertion order and stops at the first non-null result. A hit
 * is copied only into the source directly before the one that found it, and only if that source is
 * writable. clear empties every writable source.
 */
package com.elberex.core.data.cache;

import java.util.LinkedList;
import java.util.List;

public class DataSources<ITEM> {
    public interface IReadSource<ITEM> {
        ITEM get(Integer id);
    }

    public interface IWriteSource<ITEM> extends IReadSource<ITEM> {
        void add(Integer id, ITEM item);

        void clear();
    }

    private final List<IReadSource<ITEM>> sources = new LinkedList<>();

    /**
     * Example: sources [map, remote]; map misses at i=0, remote returns X at i=1, so X is added to
     * map and returned. Null entries are skipped, and null is returned when every source misses or
     * the list is empty.
     */
    public ITEM get(Integer id) {
        ITEM id_result = null;
        IReadSource<ITEM> previousSource;
        for (int i = 0; i < sources.size(); i++) {
            previousSource = null;
            if (id_result == null) {
                IReadSource<ITEM> source = sources.get(i);
                if (source == null) {
                    continue;
                }
                if (i > 0) {
                    previousSource = sources.get(i - 1);
                }
                id_result = source.get(id);
            }
            if ((id_result != null) && (previousSource != null) && (previousSource instanceof IWriteSource)) {
                ((IWriteSource<ITEM>) previousSource).add(id, id_result);
            }
        }
        return id_result;

    }

    /**
     * Returns this so calls can be chained; a null source is accepted and later skipped by get.
     */
    public DataSources<ITEM> addSource(IReadSource<ITEM> source) {
        sources.add(source);
        return this;
    }

    public void clear() {
        for (IReadSource<ITEM> source : sources) {
            if (source instanceof IWriteSource) {
                ((IWriteSource<ITEM>) source).clear();
            }
        }
    }

}
