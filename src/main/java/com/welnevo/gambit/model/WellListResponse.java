/*
 * Gson target for one page of a well list response, mapping the JSON key "offset" to the page
 * offset and the key "welllist" to the wells, each parsed as a Well.
 */
package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WellListResponse {
    @SerializedName(value = "offset")
    private int mOffset;
    @SerializedName(value = "welllist")
    private List<Well> wellList;

    public int getOffset() {
        return mOffset;
    }

    public List<Well> getWellList() {
        return wellList;
    }

    public void setOffset(final int offset) {
        mOffset = offset;
    }

    public void setWellList(final List<Well> wellList) {
        this.wellList = wellList;
    }
}
