/*
 * Records a leg filter choice in the model's pending filter: the chosen option, the leg, and the
 * legs that the option selects. invoke creates a new instance and runs invokeSuspend at once. The
 * legs are computed first, then all three values are written in a single tempFilterFlow.update.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.welnevo.gambit.surveys.presentation

import com.welnevo.gambit.surveys.domain.models.SurveyLeg
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SurveysViewModelUpdateSelectedOptionFilter(private val option: SurveysViewModel.LegFilterOption, private val model: SurveysViewModel, private val leg: SurveyLeg, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {

        // ALL_LEGS takes the active legs as they are now. SELECTED_LEG keeps only leg.
        // SELECTED_LEG_SURFACE uses model.collectAncestors(leg).
        val selectedLegs = when (option) {
            // Reads legsListFlow's value once, so later changes to the active legs do not reach
            // this filter.
            SurveysViewModel.LegFilterOption.ALL_LEGS -> model.legsListFlow.value.activeAllLegs
            SurveysViewModel.LegFilterOption.SELECTED_LEG -> listOf(leg)
            SurveysViewModel.LegFilterOption.SELECTED_LEG_SURFACE -> {
                model.collectAncestors(node = leg)
            }
        }
        // All three fields go into one copy, so each new value pairs the option with the legs
        // computed for it.
        model.tempFilterFlow.update {
            it.copy(
                tempLegFilterOption = option,
                tempSurveyLeg = leg,
                tempFilteredLegs = selectedLegs
            )
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Passes the same option, model and leg to a new instance bound to completion.
        return SurveysViewModelUpdateSelectedOptionFilter(option, model, leg, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SurveysViewModelUpdateSelectedOptionFilter).invokeSuspend(Result.success(Unit))
    }
}
