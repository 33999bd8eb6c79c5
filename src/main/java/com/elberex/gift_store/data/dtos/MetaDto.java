/*
 * Immutable paging metadata read by Gson; the SerializedName annotations map the JSON keys
 * pages_count, per_page and total_count onto these fields, so renaming a field leaves the JSON
 * mapping unchanged.
 */
package com.elberex.gift_store.data.dtos;

import com.google.gson.annotations.SerializedName;

public class MetaDto {
    @SerializedName("pages_count")
    public final int pageCount;
    @SerializedName("per_page")
    public final int perPage;
    @SerializedName("total_count")
    public final int totalCount;

    public MetaDto(int pageCount, int perPage, int totalCount) {
        this.pageCount = pageCount;
        this.perPage = perPage;
        this.totalCount = totalCount;
    }
}
