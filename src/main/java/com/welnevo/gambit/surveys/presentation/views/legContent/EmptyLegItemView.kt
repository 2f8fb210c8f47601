/*
 * Renders the placeholder for a survey leg that has no surveys: an info icon, the leg name and a
 * message that names the status. The whole block sits inside AnimatedVisibility, so callers keep
 * it composed and flip visible to animate it in and out rather than adding or removing it. The two
 * previews render it on dark and light survey backgrounds, which they pass in through the
 * modifier.
 */
package com.welnevo.gambit.surveys.presentation.views.legContent

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.infoIconColorTint
import com.welnevo.gambit.themes.pasonTypography
import com.welnevo.gambit.themes.surveyDarkBackground
import com.welnevo.gambit.themes.surveyLightBackground

import java.util.Locale

@Composable
fun EmptyLegItemView(leg: String, status: String, visible: Boolean, modifier: Modifier = Modifier) {
    val density = LocalDensity.current
    // The caller's modifier is applied to the Column inside the animation, so any background it
    // carries expands, fades and shrinks together with the content.
    AnimatedVisibility(
        visible = visible,
        enter = slideInVertically {
            // An initial offset of 0 px gives the slide no movement on entry, so what the user
            // sees is the top-anchored expansion and a fade that starts at 0.3 alpha.
            with(density) { 0.dp.roundToPx() }
        } + expandVertically(expandFrom = Alignment.Top) + fadeIn(initialAlpha = 0.3f),
        exit = slideOutVertically() + shrinkVertically() + fadeOut()
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .animateContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(Dimens.Spacing.xLarge))
            // scale(2.0F) enlarges only the drawing and not the measured size, so the icon keeps
            // the layout space of its unscaled drawable and is drawn centred over it.
            Image(
                painter = painterResource(id = R.drawable.info),
                contentDescription = null,
                modifier = Modifier
                    .scale(2.0F)
                    .align(alignment = Alignment.CenterHorizontally),
                colorFilter = ColorFilter.tint(color = MaterialTheme.colors.infoIconColorTint)
            )

            Text(
                text = leg,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.Spacing.small),
                textAlign = TextAlign.Center,
                style = pasonTypography.subtitle2
            )

            // The status becomes the format argument of the string resource after only its first
            // character is title-cased with the default locale, so "accepted" becomes "Accepted",
            // while an already capitalised or empty status passes through unchanged.
            Text(
                text = stringResource(
                    R.string.survey_empty_leg_view_there_are_no_surveys,
                    status.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimens.Spacing.medium),
                textAlign = TextAlign.Center,
                style = pasonTypography.body1
            )

            Spacer(modifier = Modifier.height(Dimens.Spacing.large))

        }
    }
}

/**
 * Both previews pass visible = true so the content shows at once, and they differ only in the
 * background modifier.
 */
@Preview
@Composable
fun PreviewEmptyLegItemViewDark() {
    EmptyLegItemView(
        "Leg Name",
        "Accepted",
        true,
        modifier = Modifier.background(MaterialTheme.colors.surveyDarkBackground)
    )
}

@Preview
@Composable
fun PreviewEmptyLegItemViewLight() {
    EmptyLegItemView(
        "Leg Name",
        "Accepted",
        true,
        modifier = Modifier.background(MaterialTheme.colors.surveyLightBackground)
    )
}
