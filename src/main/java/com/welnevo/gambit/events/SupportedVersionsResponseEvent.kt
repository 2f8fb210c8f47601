package com.welnevo.gambit.events

/**
 * Contains a list of supported versions.
 */
class SupportedVersionsResponseEvent {
    /**
     * Starts as an empty list, so readers never see null.
     */
    var versions: List<String> = listOf()
}
