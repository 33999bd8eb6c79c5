/*
 * Holds one history item, which never changes, plus a mutable mark used by back-to-mark lookups
 * and a mutable nested router that commands try before the router owning this entry.
 */
package com.elberex.router;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StackEntry<T> {
    @Nullable
    private String mark;
    @Nullable
    private Router<T> router;
    @Nonnull
    private final T item;

    public StackEntry(@Nonnull T item) {
        this.item = item;
    }

    @Nonnull
    public T getItem() {
        return item;
    }

    @Nullable
    public String getMark() {
        return mark;
    }

    @Nullable
    public Router<T> getRouter() {
        return router;
    }

    public void setMark(@Nullable String mark) {
        this.mark = mark;
    }

    public void setRouter(@Nullable Router<T> router) {
        this.router = router;
    }
}
