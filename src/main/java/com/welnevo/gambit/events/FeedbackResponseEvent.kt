/*
 * Holds a single FeedbackType value in a read-only property.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.FeedbackType

class FeedbackResponseEvent(val feedbackType: FeedbackType)
