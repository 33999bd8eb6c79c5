/*
 * A queue copy of a downloadable that keeps its id, URL, size and class name, refers to the
 * original item and holds a mutable sort order. Nested items are wrapped recursively, each with
 * order 0, so the whole tree is made of SimpleQueueDownloadable. Wrapping an instance that is
 * already a SimpleQueueDownloadable reuses its content list, type name and original instead of
 * wrapping twice. No user-pause flag is stored: reads give false and the setter ignores its
 * argument.
 */
package com.elberex.downloadable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleQueueDownloadable implements QueueDownloadable {
    protected final int id;
    protected final String classname;
    protected final String url;
    protected final long size;
    protected final List<Downloadable> content;
    protected final Downloadable originalDownloadable;
    protected Long order;

    public SimpleQueueDownloadable(Downloadable downloadable, Long order) {
        this.order = order;
        id = downloadable.getId();
        url = downloadable.getUrl();
        size = downloadable.getSize();
        // Wrapping a wrapper keeps pointing at the item first wrapped rather than at the wrapper
        // passed in.
        if (downloadable instanceof SimpleQueueDownloadable) {
            content = downloadable.getInnerContent();
            SimpleQueueDownloadable qd = (SimpleQueueDownloadable) downloadable;
            classname = qd.getDownloadableType();
            originalDownloadable = qd.originalDownloadable;
        } else {
            if (!(downloadable instanceof Serializable)) {
                throw new IllegalArgumentException("Downloadable should be serializable");
            }
            // Each nested item becomes a wrapper with order 0, and a null inner list yields an
            // empty list.
            content = deepCopy(downloadable.getInnerContent());
            // Canonical name, which for a nested class joins the names with a dot where getName
            // uses $.
            classname = downloadable.getClass().getCanonicalName();
            originalDownloadable = downloadable;
        }
    }

    @Override
    public String getType() {
        // Name of the runtime class, so a subclass reports its own name, not the wrapped item's
        // type.
        return SimpleQueueDownloadable.this.getClass().getName();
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
    public List<Downloadable> getInnerContent() {
        return content;
    }

    @Override
    public boolean neededForSizeCalculation() {
        // Delegates to the original item; for a nested wrapper that is the nested item itself.
        return originalDownloadable.neededForSizeCalculation();
    }

    @Override
    public boolean isPausedByUser() {
        return false;
    }

    @Override
    public void setPausedByUser(boolean isPausedByUser) {

    }

    @Override
    public Long getOrder() {
        return order;
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    @Override
    public Downloadable getOriginalDownloadable() {
        return originalDownloadable;
    }

    private List<Downloadable> deepCopy(List<Downloadable> copy) {
        List<Downloadable> queueDownloadableList = new ArrayList<>();
        if (copy != null) {
            // The recursion goes as deep as the inner content is nested.
            for (Downloadable downloadable : copy) {
                queueDownloadableList.add(new SimpleQueueDownloadable(downloadable, 0L));
            }
        }
        return queueDownloadableList;
    }

    @Override
    public String getDownloadableType() {
        return classname;
    }

    @Override
    public String toString() {
        return "SimpleQueueDownloadable{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", content=" + content +
                ", classname='" + classname + '\'' +
                '}';
    }
}
