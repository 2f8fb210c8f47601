/*
 * Toggles one column between SELECTED and NOT_SELECTED in the model's pending filter, using either
 * the landscape or the portrait column list. invoke creates a fresh instance through create and
 * runs invokeSuspend at once, and the body has no suspension points. The body copies the list and
 * changes the copy. It writes the copy back through tempFilterFlow.update only if some column is
 * still selected.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.welnevo.gambit.surveys.presentation

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SurveysViewModelToggleSelectedState(private val isLandscape: Boolean, private val model: SurveysViewModel, private val state: SurveysViewModel.ColumnState, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invokeSuspend(result: Result<Any?>): Any? {

        // toMutableList returns a new list, so the current flow value is not changed in place.
        val selectedColumn: MutableList<SurveysViewModel.ColumnState> = if (isLandscape) {
            model.tempFilterFlow.value.tempLandscapeSelectedColumns.toMutableList()
        } else {
            model.tempFilterFlow.value.tempPortraitSelectedColumns.toMutableList()
        }
        // indexOf matches by equals. If state is not in the list, nothing is toggled, and the
        // write below stores a list with the same contents.
        val index = selectedColumn.indexOf(state)
        if (index >= 0) {
            val col = selectedColumn[index]
            // Example: with columns A SELECTED and B NOT_SELECTED, toggling A leaves none
            // selected, so the check below drops the change.
            selectedColumn[index] = col.copy(
                state = if (col.state == SurveysViewModel.ColumnSelectedState.SELECTED)
                    SurveysViewModel.ColumnSelectedState.NOT_SELECTED
                else SurveysViewModel.ColumnSelectedState.SELECTED)
        }
        // At least one column has to stay selected; otherwise the toggle is not applied.
        if (selectedColumn.any { it.state == SurveysViewModel.ColumnSelectedState.SELECTED }) {
            // The snapshot was read before update, so the lambda replaces the list with it and
            // does not re-read the latest value.
            model.tempFilterFlow.update {
                if (isLandscape) {
                    it.copy(tempLandscapeSelectedColumns = selectedColumn)
                } else {
                    it.copy(tempPortraitSelectedColumns = selectedColumn)
                }
            }
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Passes the same captured arguments to a new instance bound to completion.
        return SurveysViewModelToggleSelectedState(isLandscape, model, state, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SurveysViewModelToggleSelectedState).invokeSuspend(Result.success(Unit))
    }
}
