// Stand-in for de.charlex.compose revealswipe (not served by Maven Central): a swipe-to-reveal row, only the members the app calls.
package de.charlex.compose

import androidx.compose.animation.core.animate
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.abs
import kotlin.math.roundToInt

/** The way a swipe may move the card: EndToStart uncovers the content at the end. */
enum class RevealDirection {
    EndToStart
}

/** Horizontal offset of the card in pixels: 0 is closed, -maxRevealPx shows the end content. */
class RevealState(
    val maxRevealPx: Float,
    val directions: Set<RevealDirection>
) {
    var offset by mutableFloatStateOf(0f)
        internal set

    internal val minOffset: Float
        get() = if (RevealDirection.EndToStart in directions) -maxRevealPx else 0f

    internal fun dragBy(delta: Float) {
        offset = (offset + delta).coerceIn(minOffset, 0f)
    }

    /** Moves the card back over the hidden content. */
    suspend fun hide() = animateTo(0f)

    /** After a drag, opens fully when moved past half the reveal width, else closes. */
    internal suspend fun settle() {
        animateTo(if (abs(offset) >= maxRevealPx / 2) minOffset else 0f)
    }

    private suspend fun animateTo(target: Float) {
        animate(initialValue = offset, targetValue = target) { value, _ -> offset = value }
    }
}

@Composable
fun rememberRevealState(maxRevealDp: Dp, directions: Set<RevealDirection>): RevealState {
    val maxRevealPx = with(LocalDensity.current) { maxRevealDp.toPx() }
    return remember(maxRevealPx, directions) { RevealState(maxRevealPx, directions) }
}

/**
 * Draws card over hiddenContentEnd (on backgroundCardEndColor); a horizontal swipe slides the card
 * aside up to the state's reveal width so the hidden content can be tapped.
 */
@Composable
fun RevealSwipe(
    state: RevealState,
    backgroundCardEndColor: Color,
    hiddenContentEnd: @Composable BoxScope.() -> Unit,
    card: @Composable () -> Unit
) {
    Box {
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(backgroundCardEndColor),
            contentAlignment = Alignment.CenterEnd
        ) {
            hiddenContentEnd()
        }
        Box(
            modifier = Modifier
                .offset { IntOffset(state.offset.roundToInt(), 0) }
                .background(MaterialTheme.colors.background)
                .draggable(
                    orientation = Orientation.Horizontal,
                    state = rememberDraggableState { delta -> state.dragBy(delta) },
                    onDragStopped = { state.settle() }
                )
        ) {
            card()
        }
    }
}
