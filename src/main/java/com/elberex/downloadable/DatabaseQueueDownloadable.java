/*
 * ORMLite row for one download queue entry. It copies id, url and size from a downloadable, keeps
 * the original and its inner content as serialized values, and stores queue order and the user
 * pause flag. The Key column is the primary key, written by KeyPersister.
 */
package com.elberex.downloadable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class DatabaseQueueDownloadable implements QueueDownloadable {
    public static final String COLUMN_ORDER = "order";
    public static final String COLUMN_PAUSED = "paused";
    public static final String COLUMN_KEY = "key";

    /**
     * Primary key built from the downloadable by Key.of; remove in the storage matches on it while
     * ignoring order.
     */
    @DatabaseField(columnName = COLUMN_KEY, id = true, persisterClass = KeyPersister.class)
    protected Key key;

    @DatabaseField
    protected int id;

    @DatabaseField
    protected String url;

    @DatabaseField
    protected long size;

    /**
     * Inner items, each wrapped as a queue entry with order 0, saved as one serialized value.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected ArrayList<Downloadable> content;

    @DatabaseField(columnName = COLUMN_ORDER)
    protected long order;

    @DatabaseField
    protected String classname;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected Downloadable originalDownloadable;

    /**
     * No-argument constructor that ORMLite uses to build rows when reading.
     */
    public DatabaseQueueDownloadable() {}

    @DatabaseField(columnName = COLUMN_PAUSED)
    public boolean pausedByUser = false;

    public DatabaseQueueDownloadable(Downloadable originalDownloadable, long order, boolean pausedByUser) {
        this.order = order;
        key = Key.of(originalDownloadable);
        id = originalDownloadable.getId();
        url = originalDownloadable.getUrl();
        size = originalDownloadable.getSize();
        this.pausedByUser = pausedByUser;
        // Rewrapping an existing entry copies its content list, type and original directly, so
        // originalDownloadable never points at another wrapper.
        if (originalDownloadable instanceof DatabaseQueueDownloadable) {
            content = ((DatabaseQueueDownloadable) originalDownloadable).getInnerContent();
            classname = ((DatabaseQueueDownloadable) originalDownloadable).getDownloadableType();
            this.originalDownloadable = ((DatabaseQueueDownloadable) originalDownloadable).originalDownloadable;
        } else if (originalDownloadable instanceof Serializable) {
            // Inner content is wrapped recursively, so nested items must also be Serializable or
            // this constructor throws IllegalArgumentException.
            content = deepCopy(originalDownloadable.getInnerContent());
            classname = originalDownloadable.getType();
            this.originalDownloadable = originalDownloadable;
        } else {
            throw new IllegalArgumentException("Downloadable should be serializable");
        }
    }

    @Override
    public String getType() {
        // Read from the original each time rather than from the stored classname column.
        return getOriginalDownloadable().getType();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public ArrayList<Downloadable> getInnerContent() {
        return content;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return originalDownloadable.neededForSizeCalculation();
    }

    @Override
    public Long getOrder() {
        return order;
    }

    @Override
    public Downloadable getOriginalDownloadable() {
        return originalDownloadable;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Downloadable> deepCopy(List<Downloadable> content) {
        ArrayList<Downloadable> newContent = new ArrayList<>();
        if (content != null) {
            for (Downloadable item : content) {
                DatabaseQueueDownloadable downloadable = new DatabaseQueueDownloadable(item, 0, false);
                newContent.add(downloadable);
            }
        }
        return newContent;
    }

    @Override
    public String getDownloadableType() {
        return classname;
    }

    @Override
    public boolean isPausedByUser() {
        return pausedByUser;
    }

    @Override
    public void setPausedByUser(boolean paused) {
        this.pausedByUser = paused;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only id, size, url and classname. Key, order, content and the pause flag are
        // ignored, so the same item at two queue positions is equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DatabaseQueueDownloadable that = (DatabaseQueueDownloadable) o;

        if (id != that.id) return false;
        if (size != that.size) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return classname != null ? classname.equals(that.classname) : that.classname == null;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, with size folded to an int by xoring its high and
        // low halves. For example, id 5 with null url and classname and size 0 gives 5, then 155,
        // then 4805, then 148955.
        int result = id;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + (classname != null ? classname.hashCode() : 0);
        return result;
    }
}
