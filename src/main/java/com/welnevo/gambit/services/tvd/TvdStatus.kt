package com.welnevo.gambit.services.tvd

/** Enumeration of Tvd state representation */
enum class TvdStatus {
    /** The Tvd calculation has not been started */
    NOT_STARTED,
    /** The Tvd calculation is pending */
    PENDING,
    /** The Tvd calculation succeeded */
    SUCCESSFUL,
    /** The Tvd calculation failed */
    FAILED
}
