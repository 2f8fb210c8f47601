package com.welnevo.gambit.model;

import java.util.List;

/**
 * Gson target for the unit list. A missing key leaves unitList null.
 */
public class UnitListResponse {
    public List<Unit> unitList;
}
