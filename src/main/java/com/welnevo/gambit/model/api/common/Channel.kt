/*
 * Data class pairing a channel identifier with its summarization text.
 */
package com.welnevo.gambit.model.api.common

data class Channel(
    val channelId: String,
    val summarization: String
)
