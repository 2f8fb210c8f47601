/*
 * Draws one survey as a row of values and, when chevrons are shown, an expandable detail panel
 * below it. The row keeps only the SELECTED columns, splits the screen width evenly among them,
 * and reads each value from the Survey by property name through getPropertyValue. The value's
 * display depends on the property name: status shows its label (accepted becomes the OK label),
 * source shows as text, and anything else is formatted as a Double. isInFrame animates the row in
 * and out, and survey.isExpanded animates the detail panel. SurveyDetailView lists every column it
 * is given, label beside value, and the two previews feed both views fixed sample data.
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
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.horizontalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pason.mobileviewer.R
import com.welnevo.gambit.surveys.domain.models.Survey
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.surveys.presentation.SurveysViewModel.ColumnState
import com.welnevo.gambit.themes.Dimens.Spacing
import com.welnevo.gambit.themes.filterIconColorTint
import com.welnevo.gambit.themes.pasonGrey
import com.welnevo.gambit.themes.pasonTypography
import com.welnevo.gambit.themes.pasonWhite
import com.welnevo.gambit.themes.surveyLegChevronTint
import com.welnevo.gambit.themes.surveyLightBackground
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.isAccessible

/**
 * Tapping anywhere in the row reports survey.id. hideChevron controls several things at once: the
 * chevron image, whether horizontal scrolling is enabled, the divider, the detail panel, and the
 * 56 dp width reservation used below.
 */
@Composable
fun LegItemView(
    survey: Survey,
    allColumns: List<ColumnState>,
    scrollState: ScrollState,
    isInFrame: Boolean,
    onSurveySelected: (id: Int) -> Unit,
    hideChevron: Boolean,
    modifier: Modifier = Modifier
) {
    val density = LocalDensity.current
    // The slide starts at an offset of 0 px, so on entry the content only expands downward from
    // its top edge and fades in from 30% alpha. The same transition is reused for the detail
    // panel.
    val enterTransition = slideInVertically(initialOffsetY = { with(density) { 0.dp.roundToPx() } }) +
      expandVertically(expandFrom = Alignment.Top) +
      fadeIn(initialAlpha = .3f)
    val exitTransition = slideOutVertically() + shrinkVertically() + fadeOut(targetAlpha = 0f)

    // Only the row sits inside this AnimatedVisibility. The divider and detail panel are gated
    // separately on isInFrame further down, so they appear and disappear without this animation.
    AnimatedVisibility(visible = isInFrame, enter = enterTransition, exit = exitTransition) {
        // The caller's modifier is applied first. clickable comes before padding, so the padded
        // margin also responds to taps. Scrolling uses the caller's ScrollState and is enabled
        // only while the chevron is shown.
        Row(
            modifier = Modifier
                .then(modifier)
                .fillMaxWidth()
                .clickable(onClick = { onSurveySelected(survey.id) })
                .padding(Spacing.small)
                .horizontalScroll(scrollState, enabled = !hideChevron)
                .animateContentSize()
                .wrapContentSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Columns keep the order they have in allColumns. Any column that is not SELECTED is
            // left out of the row entirely.
            val selectedColumns = allColumns.filter { it.state == SurveysViewModel.ColumnSelectedState.SELECTED }
            // This counts how many columns share the width, and the count is never 0, so the
            // division below is always safe. Example: with the chevron shown, 6 selected gives 4,
            // 2 selected gives 2, and 0 gives 1. With the chevron hidden, 6 selected gives 6.
            val numberOfVisibleColumns = if (hideChevron) {
                selectedColumns.count().coerceAtLeast(1)
            } else if (selectedColumns.count() > 4) {
                4
            } else if (selectedColumns.isNotEmpty()) {
                selectedColumns.count()
            } else {
                1
            }
            // This is integer division in dp, and 56 dp is held back for the chevron. Example:
            // screenWidthDp 411 with 4 shared columns gives (411 − 56) / 4 = 88 dp each. With 6
            // selected columns, each is still 88 dp, so the row totals 528 dp and the horizontal
            // scroll exposes the rest.
            val columnWidth = if (hideChevron) {
                LocalConfiguration.current.screenWidthDp / numberOfVisibleColumns
            } else {
                LocalConfiguration.current.screenWidthDp.minus(56).div(numberOfVisibleColumns)
            }
            // Each branch casts the value to the type it expects. A null value or a value of
            // another type throws a ClassCastException, and an unknown property name fails inside
            // getPropertyValue.
            for (selectedColumn in  selectedColumns) {
                when (selectedColumn.propertyName) {
                    "status" -> {
                        val columnValue = getPropertyValue(survey, selectedColumn.propertyName) as SurveysViewModel.SurveyStatus
                        // The first element of properties is the status label text. It is compared
                        // against the accepted string resource so that the accepted label shows as
                        // the OK label instead.
                        var status = columnValue.properties.first
                        if (status == stringResource(R.string.survey_status_label_accepted)) {
                            status = stringResource(R.string.survey_status_label_ok)
                        }
                        Text(
                            text = status,
                            modifier = Modifier.width(columnWidth.dp),
                            style = pasonTypography.body1
                        )
                    }
                    "source" -> {
                        Text(
                            text = getPropertyValue(survey, selectedColumn.propertyName) as String,
                            modifier = Modifier.width(columnWidth.dp),
                            style = pasonTypography.body1
                        )
                    }
                    else -> {
                        // Every numeric type is formatted through Double, so an Int 1 displays as
                        // "1.0" and 7.8 displays as "7.8".
                        Text(
                            text = (getPropertyValue(survey, selectedColumn.propertyName) as Number).toDouble().toString(),
                            modifier = Modifier.width(columnWidth.dp),
                            style = pasonTypography.body1
                        )
                    }
                }
            }
            // The chevron points down while the survey is expanded and points right otherwise.
            if (!hideChevron) {
                Image(
                    painter = painterResource(R.drawable.chevron_down.takeIf { survey.isExpanded } ?: R.drawable.chevron_right),
                    contentDescription = null,
                    modifier = Modifier
                        .width(Spacing.x2Large)
                        .padding(end = Spacing.small)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.surveyLegChevronTint)
                )
            }
        }
    }
    // The divider and detail panel exist only when the chevron is shown and the row is in frame.
    if (!hideChevron && isInFrame) {
        Divider(
            color = MaterialTheme.colors.filterIconColorTint,
            thickness = 0.5.dp
        )
        // This passes allColumns unfiltered, so the panel lists every column whatever its
        // selection state.
        AnimatedVisibility(visible = survey.isExpanded, enter = enterTransition, exit = exitTransition) {
            SurveyDetailView(
                survey,
                allColumns
            )
        }
    }
}

/**
 * Four columns are selected here (depth, inclination, azimuth, status). The row therefore splits
 * (screenWidthDp − 56) four ways and shows the chevron.
 */
@Preview
@Composable
fun PreviewLegItemView() {
    val item = Survey(
        id = 1,
        guid = "1234",
        legId = 1,
        depth = 1.0,
        inclination = 2.0,
        azimuth = 3.0,
        timepoint = 4.1,
        type = "Test type",
        status = SurveysViewModel.SurveyStatus.ACCEPTED,
        source = "Test source",
        fac = "Test fac",
        createTime = 123L,
        updateTime = 123L,
        modifiedTime = 123L,
        trueVerticalDepth = 1.0,
        verticalSection = 3.0,
        displacementNorthSouth = 5.5,
        displacementEastWest = 6.7,
        doglegSeverity = 7.8,
        subseaElevation = 12.24
    )

    val columns = listOf(
        ColumnState(
            columnName = "MD",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "MD (m)",
            propertyName = "depth"
        ),
        ColumnState(
            columnName = "INC (deg)",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "INC (deg)",
            propertyName = "inclination"
        ),
        ColumnState(
            columnName = "Azm (deg)",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "Azm (deg)",
            propertyName = "azimuth"
        ),
        ColumnState(
            columnName = "TVD",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "TVD (m)",
            propertyName = "trueVerticalDepth"
        ),
        ColumnState(
            columnName = "VS",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "VS (m)",
            propertyName = "verticalSection"
        ),
        ColumnState(
            columnName = "NS",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "NS (m)",
            propertyName = "displacementNorthSouth"
        ),
        ColumnState(
            columnName = "EW",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "EW (m)",
            propertyName = "displacementEastWest"
        ),
        ColumnState(
            columnName = "DLS",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "DLS (m)",
            propertyName = "doglegSeverity"
        ),
        ColumnState(
            columnName = "Subsea",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "Subsea (m)",
            propertyName = "subseaElevation"
        ),
        ColumnState(
            columnName = "Status",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "Status",
            propertyName = "status"
        ),
        ColumnState(
            columnName = "Source",
            state = SurveysViewModel.ColumnSelectedState.NOT_SELECTED,
            displayName = "Source",
            propertyName = "source"
        ),
    )
    // Dark mode gets a white background and light mode gets grey.
    val isDarkMode = isSystemInDarkTheme()
    // The row starts scrolled to offset 0.
    val scrollState = ScrollState(0)
    val background = if (isDarkMode) pasonWhite else pasonGrey
    LegItemView(
        item,
        columns,
        scrollState,
        isInFrame = true,
        onSurveySelected = {},
        modifier = Modifier.background(background),
        hideChevron = false
    )
}

/**
 * Each column becomes one line with its columnName beside its value, and selection state is
 * ignored. An empty list renders nothing.
 */
@Composable
private fun SurveyDetailView(
    item: Survey,
    columns: List<ColumnState>
) {
    if (columns.isNotEmpty()) {
        val background = MaterialTheme.colors.surveyLightBackground
        Column(
            modifier = Modifier
                .background(background)
                .padding(start = Spacing.xLarge, top = Spacing.medium, end = Spacing.xLarge, bottom = Spacing.medium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for (column in columns) {
                // The weights add up to 3.5, so the label and the value each take 1/3.5 ≈ 29% of
                // the row width. Half-weight spacers pad each side and the gap between them.
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Center) {
                    Spacer(modifier = Modifier.weight(.5f))
                    Text(
                        text = column.columnName,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Start
                    )
                    Spacer(modifier = Modifier.weight(.5f))
                    // This dispatch and its casts match the one in LegItemView, so a null or
                    // mistyped value throws here as well.
                    when (column.propertyName) {
                        "status" -> {
                            val columnValue = getPropertyValue(item, column.propertyName) as SurveysViewModel.SurveyStatus
                            val properties = columnValue.properties
                            // The accepted label is swapped for the OK label just as it is in the
                            // row.
                            var status = properties.first
                            if (status == stringResource(R.string.survey_status_label_accepted)) {
                                status = stringResource(R.string.survey_status_label_ok)
                            }
                            // Unlike the row, the detail panel colours the status with the second
                            // element of properties.
                            Text(text = status, modifier = Modifier.weight(1f), color = properties.second)
                        }
                        "source" -> Text(
                            text = getPropertyValue(item, column.propertyName) as String,
                            modifier = Modifier.weight(1f)
                        )
                        else -> Text(
                            text = (getPropertyValue(item, column.propertyName) as Number).toDouble().toString(),
                            modifier = Modifier.weight(1f)
                        )
                    }
                    Spacer(modifier = Modifier.weight(.5f))
                }
            }
        }
    }
}

/**
 * Every column is marked SELECTED here, but SurveyDetailView lists all columns regardless, so the
 * flags do not change the output.
 */
@Preview
@Composable
fun PreviewSurveyDetailView() {
    val item = Survey(
        id = 1,
        guid = "1234",
        legId = 1,
        depth = 1.0,
        inclination = 2.0,
        azimuth = 3.0,
        timepoint = 4.1,
        type = "Test type",
        status = SurveysViewModel.SurveyStatus.ACCEPTED,
        source = "Test source",
        fac = "Test fac",
        createTime = 123L,
        updateTime = 123L,
        modifiedTime = 123L,
        trueVerticalDepth = 1.0,
        verticalSection = 3.0,
        displacementNorthSouth = 5.5,
        displacementEastWest = 6.7,
        doglegSeverity = 7.8,
        subseaElevation = 12.24
    )

    val columns = listOf(
        ColumnState(
            columnName = "MD",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "MD (m)",
            propertyName = "depth"
        ),
        ColumnState(
            columnName = "INC (deg)",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "INC (deg)",
            propertyName = "inclination"
        ),
        ColumnState(
            columnName = "Azm (deg)",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "Azm (deg)",
            propertyName = "azimuth"
        ),
        ColumnState(
            columnName = "TVD",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "TVD (m)",
            propertyName = "trueVerticalDepth"
        ),
        ColumnState(
            columnName = "VS",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "VS (m)",
            propertyName = "verticalSection"
        ),
        ColumnState(
            columnName = "NS",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "NS (m)",
            propertyName = "displacementNorthSouth"
        ),
        ColumnState(
            columnName = "EW",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "EW (m)",
            propertyName = "displacementEastWest"
        ),
        ColumnState(
            columnName = "DLS",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "DLS (m)",
            propertyName = "doglegSeverity"
        ),
        ColumnState(
            columnName = "Subsea",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "Subsea (m)",
            propertyName = "subseaElevation"
        ),
        ColumnState(
            columnName = "Status",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "Status",
            propertyName = "status"
        ),
        ColumnState(
            columnName = "Source",
            state = SurveysViewModel.ColumnSelectedState.SELECTED,
            displayName = "Source",
            propertyName = "source"
        ),
    )
    SurveyDetailView(
        item,
        columns = columns
    )
}

/**
 * Returns the current property value on the given instance. If the property does not
 * exist, a NoSuchElementException is thrown.
 *
 * NOTE: This uses reflection, so it is not very fast.
 */
fun getPropertyValue(instance: Any, propertyName: String): Any? {
    // This takes the first member, of any kind, whose name equals propertyName and casts it
    // unchecked to a property of Any. A matching function name would fail at this cast or at get.
    val property =
        instance::class.members.first {
            it.name == propertyName
        } as KProperty1<Any, *>
    // This bypasses private space for kotlin properties
    property.isAccessible = true
    // This reads the backing value from this instance, and the result can be null for nullable
    // properties.
    return property.get(instance)
}
