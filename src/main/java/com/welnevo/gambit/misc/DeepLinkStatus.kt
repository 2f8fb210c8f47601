package com.welnevo.gambit.misc

/**
 * signals whether a deep link is in processing or idle
 */
enum class DeepLinkStatus {
    /**
     * A deep link is still being processed.
     */
    IN_PROGRESS,
    IDLE
}
