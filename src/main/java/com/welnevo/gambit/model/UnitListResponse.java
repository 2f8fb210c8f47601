package com.welnevo.gambit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson target for the unit list. A missing key leaves unitList null.
 */
public class UnitListResponse {
    @SerializedName(value = "unitList")
    public List<Unit> unitList;
}
