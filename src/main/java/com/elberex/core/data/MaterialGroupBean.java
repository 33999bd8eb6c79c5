package com.elberex.core.data;

public class MaterialGroupBean {
    public final MaterialStatus status;
    public final int count;

    public MaterialGroupBean(MaterialStatus status, int count) {
        this.status = status;
        this.count = count;
    }

    /**
     * Equality uses only status, so two beans with different counts are equal; hashCode is
     * overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof MaterialGroupBean && ((MaterialGroupBean) obj).status.equals(status);
    }

    @Override
    public int hashCode() {
        return status == null ? 0 : status.hashCode();
    }
}
