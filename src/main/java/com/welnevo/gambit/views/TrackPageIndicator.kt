/*
 * Draws a centred row of small dots that shows which pages of a paged track list are in view, and
 * hosts it in a ComposeView. TrackPageIndicator.setContent observes a LiveData holding the first
 * visible page index and redraws the dots whenever it changes. When all pages fit at once, only an
 * 8 dp spacer is drawn.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi

@Composable
fun indicators(count: Int, visibleCount: Int, currentPage: Int) {
    // With no hidden pages there is nothing to indicate, so a spacer is drawn instead of the dots.
    if (count == visibleCount) {
        Spacer(modifier = Modifier.size(8.dp))
    } else {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            repeat(count) { pageIndex ->
                // Pages inside the visible window are drawn filled, the rest as outlines
                val selected = pageIndex in currentPage until currentPage + visibleCount
                // Padding and size come first so that the background or border applied below
                // covers only the 8 dp circle.
                var modifier = Modifier
                    .padding(horizontal = 1.dp, vertical = Dimens.Spacing.small)
                    .size(8.dp)
                if (selected) {
                    modifier = modifier
                        .background(color = Color(0xFFAAAAAA), shape = CircleShape)
                }
                if (!selected) {
                    modifier = modifier.border(
                        width = 2.dp,
                        color = Color(0xFF777777),
                        shape = CircleShape
                    )
                }
                Box(modifier = modifier)
            }
        }
    }
}

object TrackPageIndicator {
    fun setContent(
        view: ComposeView,
        totalPages: Int,
        visiblePages: Int,
        selectedPageIndex: MutableLiveData<Int>
    ) {
        view.setThemedContent {
            // The state is null until the LiveData holds a value, so page 0 is used until then.
            val selectedPage by selectedPageIndex.observeAsState()
            indicators(totalPages, visiblePages, selectedPage ?: 0)
        }
    }

}

@Preview(showBackground = true, name = "Track page indicator")
@Composable
fun PreviewTrackPageIndicator() {
    PreviewUi {
        // The two calls preview both branches, the dot row and the bare spacer.
        indicators(6, 3, 2)
        indicators(3, 3, 2)
    }
}
