/*
 * Identifies a downloadable by type name and id, and KeyPersister stores it as one text column.
 * Key does not override equals or hashCode, so comparison by value goes through equalsIgnoreOrder.
 */
package com.elberex.downloadable;

import java.io.Serializable;

public class Key implements Serializable {
    public final String type;
    public final int id;

    public static Key of(Class<? extends Downloadable> cls, int id) {
        return new Key(cls.getName(), id);
    }

    public static Key of(String type, int id) {
        return new Key(type, id);
    }

    /**
     * A QueueDownloadable contributes the type name it records for the wrapped item, not its own
     * getType, so the key names the wrapped type rather than the wrapper class. A null type gives
     * no key.
     */
    public static Key of(Downloadable downloadable) {
        String type;
        if (downloadable instanceof QueueDownloadable) {
            type = ((QueueDownloadable) downloadable).getDownloadableType();
        } else {
            type = downloadable.getType();
        }
        if (type == null) {
            return null;
        }
        return new Key(type, downloadable.getId());
    }

    private Key(String type, int id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Compares type and id by value; the argument must be non-null.
     */
    public boolean equalsIgnoreOrder(Key key) {
        return this.type.equals(key.type) && this.id == key.id;
    }
}
