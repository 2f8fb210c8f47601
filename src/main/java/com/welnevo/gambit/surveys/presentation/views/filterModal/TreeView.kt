/*
 * Renders a survey leg hierarchy in Compose as a list of clickable rows, with tree connector
 * images drawn before each leg name. TreeView draws its parent row, then walks the children in
 * order, recursing into any child that has children and drawing leaf children directly through
 * SurveyLegNode. Two prefix lists travel down the recursion: one holds the current row's
 * connectors, and the other is the base the children's rows build on. Every drawn row takes and
 * removes the head of one shared mutable colour list, so backgrounds alternate in depth-first,
 * parent-before-children order; getTreeColors builds that list.
 */
package com.welnevo.gambit.surveys.presentation.views.filterModal

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.pason.mobileviewer.R
import com.welnevo.gambit.surveys.domain.models.SurveyLeg
import com.welnevo.gambit.surveys.presentation.SurveysViewModel
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.filterListBackgroundDark
import com.welnevo.gambit.themes.surveyDarkBackground
import com.welnevo.gambit.themes.surveyLightBackground
import com.welnevo.gambit.themes.tableSubSectionSelectedLegBackground
import timber.log.Timber

/**
 * Builds a sample tree of eleven legs, three levels below the root, and gives it 51 colours from
 * getTreeColors(50), more than one per row. With SELECTED_LEG and an empty tempFilteredLegs, no
 * child counts as filtered, so the BASE connector variants are drawn. The root is also passed as
 * selectedLeg, so only the root row gets the selected background.
 */
@Preview
@Composable
fun PreviewTreeView() {
    val nibbleLeg5 = SurveyLeg(
        "assueverit",
        "Alex Example",
        92.93,
        94.95,
        "novum",
        "te",
        mutableListOf(),
        listOf()
    )
    val nibbleLeg4 = SurveyLeg(
        "molestiae",
        "Blake Example",
        76.77,
        78.79,
        "rutrum",
        "ea",
        mutableListOf(nibbleLeg5),
        listOf()
    )
    val nibbleLeg3 = SurveyLeg(
        "vis",
        "Casey Example",
        20.21,
        22.23,
        "fuisset",
        "dolore",
        mutableListOf(nibbleLeg4),
        listOf()
    )
    val nibbleLeg2 = SurveyLeg(
        "deseruisse",
        "Dana Example",
        84.85,
        86.87,
        "eget",
        "luctus",
        mutableListOf(),
        listOf()
    )

    val nibbleLeg1 = SurveyLeg(
        "habitant",
        "Eli Example",
        52.53,
        54.55,
        "curabitur",
        "accommodare",
        mutableListOf(),
        listOf()
    )

    val nibbleLeg = SurveyLeg(
        "himenaeos",
        "Frankie Example",
        60.61,
        62.63,
        "dolorum",
        "possit",
        mutableListOf(),
        listOf()
    )
    val nibbleLeg0 = SurveyLeg(
        "tibique",
        "Gray Example",
        12.13,
        14.15,
        "sea",
        "dolore",
        mutableListOf(nibbleLeg2, nibbleLeg1, nibbleLeg),
        listOf()
    )

    val nibbleLeg01 = SurveyLeg(
        "nibh",
        "Harper Example",
        36.37,
        38.39,
        "sem",
        "percipit",
        mutableListOf(),
        listOf()
    )
    val nibbleLeg02 = SurveyLeg(
        "dis",
        "Indy Example",
        44.45,
        46.47,
        "sale",
        "percipit",
        mutableListOf(),
        listOf()
    )
    val nibbleLeg00 = SurveyLeg(
        "percipit",
        "Jules Example",
        28.29,
        30.31,
        "vis",
        "elaboraret",
        mutableListOf(nibbleLeg01, nibbleLeg02),
        listOf()
    )


    val emptyNibble = SurveyLeg(
        "porro", "Kit Example", 4.5, 6.7, "dolorum", "dolore",
        mutableListOf(
            nibbleLeg3, nibbleLeg0, nibbleLeg00
        ),
        listOf()
    )

    TreeView(
        emptyNibble,
        emptyNibble,
        getTreeColors(50),
        onSelectLeg = {},
        listOf(),
        tempFilteredLegs = listOf(),
        filterOption = SurveysViewModel.LegFilterOption.SELECTED_LEG
    )
}

/**
 * Draws one full-width, fixed-height row, and clicking anywhere on it calls onSelectLeg with this
 * leg. The prefix images are drawn left to right in list order before the label, so the last entry
 * is the connector next to the name.
 */
@Composable
private fun SurveyLegNode (
    leg: SurveyLeg,
    isSelected: Boolean,
    color: Color,
    onSelectLeg: (SurveyLeg) -> Unit,
    prefixList: List<LegNodePrefix> = listOf()
) {

    val backgroundColor = if (isSelected) MaterialTheme.colors.tableSubSectionSelectedLegBackground else color
    val modifier = Modifier
        .fillMaxWidth()
        .height(Dimens.Spacing.x3Large)
        .background(backgroundColor)
        .padding(start = Dimens.Spacing.medium)
        .clickable { onSelectLeg(leg) }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        prefixList.forEach {
            // This when has no else branch, so it must name every LegNodePrefix value, and any new
            // value needs a drawable mapped here.
            val painterRes = when (it) {
                LegNodePrefix.TEST -> painterResource(id = R.drawable.surveys_graph_node_test)
                LegNodePrefix.EMPTY -> painterResource(id = R.drawable.surveys_graph_empty)
                LegNodePrefix.VERTICAL_ONLY -> painterResource(id = R.drawable.surveys_graph_vert)
                LegNodePrefix.VERTICAL_ONLY_BASE -> painterResource(id = R.drawable.surveys_graph_vert_base)
                LegNodePrefix.NODE_CONT -> painterResource(id = R.drawable.surveys_graph_node_cont)
                LegNodePrefix.NODE_CONT_LEG_ONLY -> painterResource(id = R.drawable.surveys_graph_node_cont_leg_only)
                LegNodePrefix.NODE_CONT_VARY -> painterResource(id = R.drawable.surveys_graph_node_cont_vary)
                LegNodePrefix.NODE_CONT_BASE -> painterResource(id = R.drawable.surveys_graph_node_cont_base)
                LegNodePrefix.NODE_END -> painterResource(id = R.drawable.surveys_graph_node_end)
                LegNodePrefix.NODE_END_BASE -> painterResource(id = R.drawable.surveys_graph_node_end_base)
            }
            val prefixModifier = Modifier
                .padding(end = Dimens.Spacing.small)
            Image(painter = painterRes, contentDescription = "", modifier = prefixModifier)

        }
        // The label comes from a string resource formatted with the leg name.
        Text(
            text = stringResource(
                R.string.survey_state_filter_leg,
                leg.name
            ),
            color = MaterialTheme.colors.filterListBackgroundDark,
            style = MaterialTheme.typography.subtitle2.copy()
        )
    }
}

/**
 * Draws parentNode and its whole subtree. colors must hold at least one entry per drawn row, that
 * is per leg in the subtree, or colors.first() throws. nodePrefixList holds the connectors for
 * parentNode's own row, and prefixList is the base each child's lists extend; a top-level call
 * passes empty lists, so the root row has no images.
 */
@Composable
fun TreeView (
    parentNode: SurveyLeg,
    selectedLeg: SurveyLeg,
    colors: MutableList<Color>,
    onSelectLeg: (SurveyLeg) -> Unit,
    prefixList: List<LegNodePrefix> = listOf(),
    nodePrefixList: List<LegNodePrefix> = listOf(),
    tempFilteredLegs: List<SurveyLeg>,
    filterOption: SurveysViewModel.LegFilterOption
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every drawn node takes the next background colour from the shared list
        SurveyLegNode(parentNode, parentNode.id == selectedLeg.id, colors.first(), onSelectLeg, nodePrefixList)
        // The head is removed only after the row is drawn, so the next row drawn gets the next
        // colour. Because the same list object is passed into every recursive call, siblings drawn
        // after a deep subtree continue from where that subtree stopped.
        colors.removeAt(0)
        parentNode.children.forEachIndexed { index, child ->
            val isLastNode = index + 1 == parentNode.children.count()
            // A child counts as selected when tempFilteredLegs holds a leg with the same id.
            val isChildNodeSelected = tempFilteredLegs.any() { it.id == child.id }

            // This is false for the last child. Otherwise it is true when the next sibling's id is
            // absent from tempFilteredLegs.
            val isNextNodeUnselected = !isLastNode && tempFilteredLegs.none() { it.id == parentNode.children[index + 1].id }

            // This is false for the last child. Otherwise it is true when the next sibling is
            // filtered or any filtered leg has a null or empty parent.
            val isAnySiblingNodeSelected = !isLastNode && tempFilteredLegs.any() { it.id == parentNode.children[index + 1].id || it.parent.isNullOrEmpty() }

            // These are the connectors the child's own children build on. The last child adds an
            // EMPTY column, because nothing continues below it. Other children add a vertical
            // line, which is always VERTICAL_ONLY under ALL_LEGS and otherwise VERTICAL_ONLY only
            // when this child and a sibling condition are both met.
            val prefixListType = if (isLastNode) {
                if (prefixList.isNotEmpty()) {
                    prefixList.toMutableList()
                        .remove(prefixList.last())
                }
                prefixList.plus(LegNodePrefix.EMPTY)
            } else if (filterOption == SurveysViewModel.LegFilterOption.ALL_LEGS || (isChildNodeSelected && isAnySiblingNodeSelected)){
                prefixList.plus(LegNodePrefix.VERTICAL_ONLY)
            } else {
                prefixList.plus(LegNodePrefix.VERTICAL_ONLY_BASE)
            }

            // Take a root with three children under ALL_LEGS and empty prefixes. The first two
            // rows get [NODE_CONT], and the third gets [NODE_END] if it is filtered, otherwise
            // [NODE_END_BASE]. The last-child check comes first, so ALL_LEGS never turns the final
            // child into NODE_CONT.
            val nodePrefixListType = if (isLastNode) {
                if (isChildNodeSelected) {
                    prefixList.plus(LegNodePrefix.NODE_END)
                } else {
                    prefixList.plus(LegNodePrefix.NODE_END_BASE)
                }
            } else if (filterOption == SurveysViewModel.LegFilterOption.ALL_LEGS) {
                prefixList.plus(LegNodePrefix.NODE_CONT)
            } else if (child.id == selectedLeg.id || (isNextNodeUnselected && isChildNodeSelected)) {
                prefixList.plus(LegNodePrefix.NODE_CONT_LEG_ONLY)
            } else if (isChildNodeSelected) {
                prefixList.plus(LegNodePrefix.NODE_CONT_VARY)
            } else {
                prefixList.plus(LegNodePrefix.NODE_CONT_BASE)
            }

            // This logs once per child on every composition of this node.
            Timber.d("Is Child Node Selected: ${child.name} - $isChildNodeSelected")

            // A child with children recurses and draws itself with nodePrefixListType. Its own
            // children then build on prefixListType.
            if (!child.children.isNullOrEmpty()) {
                // Each level of recursion lengthens both prefix lists by one entry, so a row's
                // image count equals its depth.
                TreeView(child, selectedLeg, colors, onSelectLeg, prefixListType, nodePrefixListType, tempFilteredLegs, filterOption)
            } else {
                // This uses the same rules as nodePrefixListType above, recomputed for leaf
                // children, so changes to either chain must be made in both.
                val nodePrefixListType = if (isLastNode) {
                    if (isChildNodeSelected) {
                        prefixList.plus(LegNodePrefix.NODE_END)
                    } else {
                        prefixList.plus(LegNodePrefix.NODE_END_BASE)
                    }
                } else if (filterOption == SurveysViewModel.LegFilterOption.ALL_LEGS) {
                    prefixList.plus(LegNodePrefix.NODE_CONT)
                } else if (child.id == selectedLeg.id || (isNextNodeUnselected && isChildNodeSelected)) {
                    prefixList.plus(LegNodePrefix.NODE_CONT_LEG_ONLY)
                } else if (isChildNodeSelected) {
                    prefixList.plus(LegNodePrefix.NODE_CONT_VARY)
                } else {
                    prefixList.plus(LegNodePrefix.NODE_CONT_BASE)
                }

                // A leaf row takes a colour the same way as a parent row.
                SurveyLegNode(child, child.id == selectedLeg.id, colors.first(), onSelectLeg, nodePrefixListType)
                colors.removeAt(0)
            }

        }

    }
}

/**
 * The range 0..size is inclusive, so this returns size + 1 colours, dark at even indexes and light
 * at odd ones; for example, getTreeColors(2) gives dark, light, dark. It reads MaterialTheme, so
 * it must run inside composition. TreeView empties the returned list as it draws, so a list cannot
 * serve a second tree.
 */
@Composable
fun getTreeColors(size: Int): MutableList<Color>{
    val colors = mutableListOf<Color>()
    for (index in 0..size){
        val color = if(index % 2 == 0){
            MaterialTheme.colors.surveyDarkBackground
        } else {
            MaterialTheme.colors.surveyLightBackground
        }
        colors.add(color)
    }
    return colors
}
