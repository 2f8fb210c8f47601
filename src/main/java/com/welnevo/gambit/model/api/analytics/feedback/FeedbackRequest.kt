/*
 * Feedback request body: a message id plus a list of data entries.
 */
package com.welnevo.gambit.model.api.analytics.feedback

data class FeedbackRequest(
    val messageId: Long,
    val data: List<Data>
)
