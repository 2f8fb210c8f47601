/*
 * Holds the state of a survey-legs screen for one well: the fetched legs, the table columns for
 * portrait and landscape, and the leg and survey-status filters. Three StateFlows are layered:
 * tempFilterFlow holds edits in progress, filterFlow holds the applied choices, and legsListFlow
 * holds what the screen renders. The apply methods copy from temp into filter, then into the legs
 * state, and then reset temp. Column choices are written to preferences as JSON and read back by
 * refreshData, while storeFilters and restoreFilters save and reload all three states, tied to the
 * well's guid. collectAncestors rebuilds the parent-child links among the legs before walking up
 * from a leg.
 */
package com.welnevo.gambit.surveys.presentation

import androidx.annotation.Keep
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welnevo.gambit.App
import com.welnevo.gambit.helpers.GsonHelper
import com.welnevo.gambit.model.Well
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.surveys.domain.SurveysService
import com.welnevo.gambit.surveys.domain.models.SurveyLeg
import com.welnevo.gambit.themes.pasonGreen
import com.welnevo.gambit.themes.pasonOrange
import com.welnevo.gambit.themes.pasonRed
import com.welnevo.gambit.themes.pasonWhite
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SurveysViewModel : ViewModel() {

    /**
     * Set only through setWell. refreshData reads it directly, so calling refreshData before
     * setWell throws UninitializedPropertyAccessException.
     */
    private lateinit var well: Well

    /**
     * Injected fields are lateinit, so vmInject must run before any method that touches
     * preferences or the survey service.
     */
    @Inject
    lateinit var mPreferences: DefaultPreferencesService

    @Inject
    lateinit var surveysService: SurveysService

    /**
     * legsListFlow and tempFilterFlow are writable from the module; filterFlow can only be changed
     * inside this class.
     */
    internal val legsListFlow = MutableStateFlow(LegsListUiState())
    private val legsListState: StateFlow<LegsListUiState> = legsListFlow
    private val filterFlow = MutableStateFlow(FilterUIState())
    private val filterState: StateFlow<FilterUIState> = filterFlow
    internal val tempFilterFlow = MutableStateFlow(TempFilterState())
    internal val tempFilterState: StateFlow<TempFilterState> = tempFilterFlow
    /**
     * Used for the whole-state snapshots in storeFilters and loadPreferenceObject; the column
     * helpers use a plain Gson instance instead.
     */
    private val gson = GsonHelper.gsonConverter

    // Read-only ui state params
    internal val uiState: StateFlow<LegsListUiState>
        get() = legsListState
    internal val uiFilterState: StateFlow<FilterUIState>
        get() = filterState

    @Keep
    enum class LegFilterOption(val label: String) {
        ALL_LEGS("All Legs"),
        SELECTED_LEG("Selected Leg Only"),
        SELECTED_LEG_SURFACE("Selected Leg to Surface")
    }

    @Keep
    enum class ColumnSelectedState {
        SELECTED,
        NOT_SELECTED
    }

    @Keep
    data class LegsListUiState (
        val activeAllLegs: List<SurveyLeg> = listOf(),
        val portraitActiveAllColumns: List<ColumnState> = emptyList(),
        val landscapeActiveAllColumns: List<ColumnState> = emptyList(),
        val activeDepthUnit: String = "m",
        val activeFilteredLegs: List<SurveyLeg> = listOf(),
        val activeSelectedLeg: SurveyLeg = SurveyLeg(),
        val activeSelectedStatus: SurveyStatus = SurveyStatus.ACCEPTED,
        val topLevel: List<SurveyLeg> = emptyList(),
        val sections: List<SurveyLeg> = emptyList(),
        val activeSelectedLegIndex: Int = 0,
        val loading: Boolean = true
    )

    @Keep
    data class FilterUIState (
        val filterLegFilterOption: LegFilterOption = LegFilterOption.ALL_LEGS,
        val filterSurveyLeg: SurveyLeg = SurveyLeg(),
        val filterSurveyStatus: SurveyStatus = SurveyStatus.ACCEPTED,
        val filterPortraitSelectedColumns: List<ColumnState> = listOf(),
        val filterLandscapeSelectedColumns: List<ColumnState> = listOf()
    )

    @Keep
    data class TempFilterState (
        val tempLegFilterOption: LegFilterOption = LegFilterOption.ALL_LEGS,
        val tempSurveyLeg: SurveyLeg = SurveyLeg(),
        val tempFilteredLegs: List<SurveyLeg> = listOf(),
        val tempPortraitSelectedColumns: List<ColumnState> = emptyList(),
        val tempLandscapeSelectedColumns: List<ColumnState> = emptyList()
    )

    @Keep
    enum class ModalOption {
        LEG_FILTER, SURVEY_FILTER, NONE
    }

    @Keep
    data class ColumnState(
        val columnName: String,
        val state: ColumnSelectedState,
        val displayName: String,
        val propertyName: String
    )

    @Keep
    enum class SurveyStatus : SurveyStatusProperty {
        ALL {
            override val properties: Pair<String, Color>
                get() = Pair("All", pasonWhite)
        },
        ACCEPTED {
            override val properties: Pair<String, Color>
                get() = Pair("Accepted", pasonGreen)
        },
        PENDING {
            override val properties: Pair<String, Color>
                get() = Pair("Pending", pasonOrange)
        },
        REJECTED {
            override val properties: Pair<String, Color>
                get() = Pair("Rejected", pasonRed)
        }
    }

    interface SurveyStatusProperty {
        val properties: Pair<String, Color>
    }

    fun vmInject() {
        // Passes this ViewModel to the app's injector, which fills the @Inject fields above.
        App.inject(this)
    }

    // MARK -> CRUD operations
    fun isSelectedLeg(legId: String): Boolean {
        // Compares by id only, so a different copy of the selected leg still counts as selected.
        return legId == legsListState.value.activeSelectedLeg.id
    }

    /**
     * Seeds the temporary column lists from the columns the table currently shows, so that edits
     * start from what is on screen.
     */
    fun updateTemporaryFilter(tableType: Boolean) {
        viewModelScope.launch {
            tempFilterFlow.update {
                tempFilterFlow.value.copy(
                    tempPortraitSelectedColumns = legsListState.value.portraitActiveAllColumns,
                    tempLandscapeSelectedColumns = legsListState.value.landscapeActiveAllColumns
                )
            }
        }
    }

    /**
     * Order matters: temp columns become the applied filter, are saved, and are pushed into the
     * visible table; then temp is cleared. Because temp ends empty, updateTemporaryFilter or
     * initiateTempSurveyLeg must run before the next apply, or empty column lists would be
     * applied.
     */
    fun applyTableFilter(tableType: Boolean) {
        viewModelScope.launch {
            filterFlow.update {
                filterFlow.value.copy(
                    filterPortraitSelectedColumns = tempFilterFlow.value.tempPortraitSelectedColumns,
                    filterLandscapeSelectedColumns = tempFilterFlow.value.tempLandscapeSelectedColumns
                )
            }
            // Both orientations are saved even though only one table is updated below, so the
            // other keeps its saved choice for the next refreshData.
            saveColumnProperties(
                portraitColumns = filterFlow.value.filterPortraitSelectedColumns,
                landscapeColumns = filterFlow.value.filterLandscapeSelectedColumns
            )
            legsListFlow.update {
                // true updates the landscape table and false the portrait table; the other
                // orientation's visible columns stay as they were.
                if (tableType) {
                    legsListState.value.copy(landscapeActiveAllColumns = filterState.value.filterLandscapeSelectedColumns)
                } else {
                    legsListState.value.copy(portraitActiveAllColumns = filterState.value.filterPortraitSelectedColumns)
                }
            }
            tempFilterFlow.update {
                tempFilterFlow.value.copy(
                    tempPortraitSelectedColumns = listOf(),
                    tempLandscapeSelectedColumns = listOf()
                )
            }
        }
    }

    fun toggleSelectedState(columnState: ColumnState, tableType: Boolean) {
        // tableType true selects the landscape columns and false the portrait columns, here
        // and in applyTableFilter. At least one column stays selected.
        viewModelScope.launch(block = SurveysViewModelToggleSelectedState(tableType, this, columnState, null) as suspend CoroutineScope.() -> Unit)
    }

    // MARK -> CRUD operations
    fun toggleExpandedState(leg: SurveyLeg) {
        viewModelScope.launch {
            // Works on a copy of the list and swaps in a copied leg at the same position, so the
            // new state holds a different list instance from the old one.
            val tempLegs = legsListState.value.activeFilteredLegs.toMutableList()
            val tempIdx = tempLegs.indexOfFirst { it.id == leg.id }
            val tempLeg = tempLegs[tempIdx].copy()
            tempLeg.toggleExpanded()
            // Remove and then insert at the same index keeps the row order unchanged.
            tempLegs.removeAt(tempIdx)
            tempLegs.add(tempIdx, tempLeg)
            legsListFlow.update { legsListState.value.copy(activeFilteredLegs = tempLegs) }
        }
    }

    fun toggleSurveyExpanded(surveyId: Int) {
        // Runs synchronously inside update, building the new list from the lambda's current state.
        legsListFlow.update {
            val tempLegs = it.activeFilteredLegs.toMutableList()
            val tempMappedLegs = tempLegs.map { surveyLeg ->
                val tempSurveys = surveyLeg.survey.toMutableList()
                val mappedSurveys = tempSurveys.map { survey ->
                    if (survey.id == surveyId) {
                        survey.copy(isExpanded = !survey.isExpanded)
                    } else {
                        survey
                    }
                }
                // A leg is copied only when one of its surveys changed. For example, with surveyId
                // 5 inside leg B, only B is replaced and every other leg object is reused as is.
                if (tempSurveys != mappedSurveys) {
                    surveyLeg.copy(survey = mappedSurveys)
                } else {
                    surveyLeg
                }
            }
            it.copy(activeFilteredLegs = tempMappedLegs)
        }
    }

    fun updateSelectedOptionFilter(type: LegFilterOption, selectedLeg: SurveyLeg) {
        // Also sets the legs the option selects (tempFilteredLegs), which applyLegFilter shows.
        viewModelScope.launch(block = SurveysViewModelUpdateSelectedOptionFilter(type, this, selectedLeg, null) as suspend CoroutineScope.() -> Unit)
    }

    fun applyLegFilter() {
        // Commits the pending leg choice first, because the when below branches on the committed
        // option.
        filterFlow.update {
            filterFlow.value.copy(
                filterLegFilterOption = tempFilterFlow.value.tempLegFilterOption,
                filterSurveyLeg = tempFilterFlow.value.tempSurveyLeg
            )
        }
        // Finds the row position of the chosen leg in the new leg list; the result is -1 when that
        // position equals the current selected index.
        val activeIdx = computeSelectedIndex(
            activeId = tempFilterFlow.value.tempSurveyLeg.id,
            activeFilteredLegs = tempFilterFlow.value.tempFilteredLegs,
            activeLegStatus = legsListState.value.activeSelectedStatus,
            selectedIndex = legsListState.value.activeSelectedLegIndex
        )
        when (filterFlow.value.filterLegFilterOption) {
            LegFilterOption.ALL_LEGS -> {
                legsListFlow.update {
                    // -1 means the position has not changed, so the stored index is left alone and
                    // only the list and selected leg are replaced.
                    if (activeIdx != -1) {
                        it.copy(
                            activeFilteredLegs = tempFilterFlow.value.tempFilteredLegs,
                            activeSelectedLeg = tempFilterFlow.value.tempSurveyLeg,
                            activeSelectedLegIndex = activeIdx
                        )
                    } else {
                        it.copy(
                            activeFilteredLegs = tempFilterFlow.value.tempFilteredLegs,
                            activeSelectedLeg = tempFilterFlow.value.tempSurveyLeg
                        )
                    }
                }
            }
            LegFilterOption.SELECTED_LEG -> {
                legsListFlow.update {
                    it.copy(
                        activeFilteredLegs = tempFilterFlow.value.tempFilteredLegs,
                        activeSelectedLeg = tempFilterFlow.value.tempSurveyLeg,
                        activeSelectedLegIndex = 0
                    )
                }
            }
            LegFilterOption.SELECTED_LEG_SURFACE -> {
                legsListFlow.update {
                    if (activeIdx != -1) {
                        it.copy(
                            activeFilteredLegs = tempFilterFlow.value.tempFilteredLegs,
                            activeSelectedLeg = tempFilterFlow.value.tempSurveyLeg,
                            activeSelectedLegIndex = activeIdx
                        )
                    } else {
                        it.copy(
                            activeFilteredLegs = tempFilterFlow.value.tempFilteredLegs,
                            activeSelectedLeg = tempFilterFlow.value.tempSurveyLeg
                        )
                    }
                }
            }
        }
        // Resets the pending leg choice to defaults, leaving the temp column lists untouched.
        tempFilterFlow.update {
            tempFilterFlow.value.copy(
                tempLegFilterOption = LegFilterOption.ALL_LEGS,
                tempSurveyLeg = SurveyLeg(),
                tempFilteredLegs = emptyList()
            )
        }
    }

    /**
     * Copies the applied filter and the visible legs into temp, so a filter dialog opens on the
     * current choices; call it before editing the leg filter or the columns.
     */
    fun initiateTempSurveyLeg() {
        tempFilterFlow.update { tempFilterFlow.value.copy(
            tempLegFilterOption = filterFlow.value.filterLegFilterOption,
            tempSurveyLeg = legsListState.value.activeSelectedLeg,
            tempFilteredLegs = legsListState.value.activeFilteredLegs,
            tempPortraitSelectedColumns = filterFlow.value.filterPortraitSelectedColumns,
            tempLandscapeSelectedColumns = filterFlow.value.filterLandscapeSelectedColumns
        ) }
    }

    fun applySurveyStatusFilter(filter: String) {
        viewModelScope.launch {
            legsListFlow.update {
                // valueOf needs an exact constant name (ALL, ACCEPTED, PENDING or REJECTED) and
                // throws IllegalArgumentException for any other string.
                legsListState.value.copy(activeSelectedStatus = SurveyStatus.valueOf(filter))
            }
            filterFlow.update {
                filterState.value.copy(filterSurveyStatus = SurveyStatus.valueOf(filter))
            }
        }
    }

    private fun computeSelectedIndex(
        activeId: String,
        activeFilteredLegs: List<SurveyLeg>,
        activeLegStatus: SurveyStatus,
        selectedIndex: Int
    ): Int {
        // Row position of the matching leg, counting the shown surveys of expanded legs before it;
        // -1 when it equals the current selection
        var index = 0
        // Stays 0 when no leg matches activeId, so an unmatched id yields 0, or -1 if the current
        // index is already 0.
        var consumableIndex = 0
        for (i in 0 until activeFilteredLegs.count()) {
            val counter = activeFilteredLegs[i]
            if (counter.id == activeId) {
                consumableIndex = index
                break
            }
            // An expanded leg takes its own row plus one row per shown survey. Example: with
            // status ACCEPTED, an expanded leg A with 3 surveys, 2 of them accepted, takes 3 rows,
            // so a leg B after it starts at row 3.
            val tempCount = if (counter.isExpanded) {
                if (activeLegStatus == SurveyStatus.ALL) {
                    counter.survey.count() + 1
                } else {
                    counter.survey.count { it.status == activeLegStatus } + 1
                }
            } else {
                1
            }
            index += tempCount
        }
        // Example: if B is at row 3 and the current selected index is 3, the result is -1; if the
        // selected index is 0, the result is 3.
        return if (consumableIndex == selectedIndex) -1 else consumableIndex
    }

    override fun onCleared() {
        super.onCleared()
        // Stored snapshots are removed when the ViewModel is cleared, so restoreFilters finds no
        // snapshot after that.
        nukeFilters()
    }

    private fun nukeFilters() {
        // Removes the same four keys that storeFilters writes; the column keys used by
        // saveColumnProperties are kept.
        mPreferences.remove("C2F3C8B2-B78D-4A6B-B1FC-671B8EB1E7E8")
        mPreferences.remove("7888CBBB-27B4-46B3-8C79-CFD92584C565")
        mPreferences.remove("387EB400-834D-4D02-8D58-1773ADE5737D")
        mPreferences.remove("AB54CC59-AF3D-4CEE-B46B-C374C2439808")
    }

    /**
     * Saves all three states as JSON together with the well's guid, which restoreFilters uses to
     * check the snapshot belongs to the same well.
     */
    fun storeFilters() {
        val activeObjectString = gson.toJson(legsListFlow.value)
        val filterObjectString = gson.toJson(filterFlow.value)
        val tempFilterObjectString = gson.toJson(tempFilterFlow.value)
        mPreferences.putString(
            "C2F3C8B2-B78D-4A6B-B1FC-671B8EB1E7E8",
            activeObjectString
        )
        mPreferences.putString(
            "7888CBBB-27B4-46B3-8C79-CFD92584C565",
            filterObjectString
        )
        mPreferences.putString(
            "387EB400-834D-4D02-8D58-1773ADE5737D",
            tempFilterObjectString
        )
        mPreferences.putString(
            "AB54CC59-AF3D-4CEE-B46B-C374C2439808",
            getWell()?.guid ?: ""
        )
    }

    /**
     * Safe way to read the lateinit well: returns null instead of throwing when setWell has not
     * run.
     */
    fun getWell(): Well? = if (::well.isInitialized) well else null

    // Set context
    fun setWell(well: Well) {
        this.well = well
    }

    fun refreshData() {
        viewModelScope.launch {
            // Start loading state.
            legsListFlow.update { legsListState.value.copy(loading = true) }
            // Fetch the survey legs
            val allLegs = surveysService.fetchSurveys(well)
            if (allLegs.isNotEmpty()) {
                // The depth unit of the first leg is used for every column label.
                val depthUnit = allLegs.first().depthUnit

                // Load user configuration
                var portraitColumns = loadColumns(false, depthUnit)
                // An empty result means nothing was saved yet (the "[]" default), so defaults are
                // built for that orientation.
                if (portraitColumns.isEmpty()) {
                    portraitColumns = buildColumns(depthUnit = depthUnit, landscape = false)
                }
                var landscapeColumns = loadColumns(true, depthUnit)
                if (landscapeColumns.isEmpty()) {
                    landscapeColumns = buildColumns(depthUnit = depthUnit, landscape = true)
                }
                // Saves the columns straight away, so defaults built on first load are persisted
                // too.
                saveColumnProperties(portraitColumns, landscapeColumns)
                // Prepoulate global ui states
                legsListFlow.update {
                    legsListState.value.copy(
                        activeAllLegs = allLegs,
                        portraitActiveAllColumns = portraitColumns,
                        landscapeActiveAllColumns = landscapeColumns,
                        activeDepthUnit = depthUnit,
                        activeFilteredLegs = allLegs,
                        activeSelectedLeg = allLegs.first { it.parent == "" },
                        sections = allLegs.toMutableList(),
                        loading = false
                    )
                }
                filterFlow.update {
                    filterState.value.copy(
                        filterLegFilterOption = LegFilterOption.ALL_LEGS,
                        filterPortraitSelectedColumns = portraitColumns,
                        filterLandscapeSelectedColumns = landscapeColumns
                    )
                }
                tempFilterFlow.update {
                    // The leg choice is copied from filterState after it was set above; since
                    // filterSurveyLeg is not reset here, any earlier choice carries over.
                    tempFilterState.value.copy(
                        tempLegFilterOption = filterState.value.filterLegFilterOption,
                        tempSurveyLeg = filterState.value.filterSurveyLeg,
                        tempFilteredLegs = allLegs
                    )
                }
            } else {
                // No legs: loading ends and every other field keeps its earlier value.
                legsListFlow.update { legsListState.value.copy(loading = false) }
            }
        }
    }

    private fun saveColumnProperties(
        portraitColumns: List<ColumnState>,
        landscapeColumns: List<ColumnState>
    ) {
        val gson = Gson()
        mPreferences.putString(
            "LandscapeSurveyProperties",
            gson.toJson(landscapeColumns)
        )
        mPreferences.putString(
            "PortraitSurveyProperties",
            gson.toJson(portraitColumns)
        )
    }

    /**
     * Reads the JSON array saved by saveColumnProperties, with "[]" as the default when the key is
     * absent.
     */
    private fun loadColumns(landscape: Boolean, depthUnit: String): List<ColumnState> {
        val columnsData = if (landscape) {
            mPreferences.getString("LandscapeSurveyProperties", "[]")
        } else {
            mPreferences.getString("PortraitSurveyProperties", "[]")
        }
        val gson = Gson()
        val savedData = gson.fromJson(columnsData, Array<ColumnState>::class.java)
        // Saved labels carry the unit of the well they were saved on, so they take this well's.
        val labels = buildColumns(depthUnit, landscape).associate { it.propertyName to it.displayName }
        // Example: "MD (m)" saved on one well becomes "MD (ft)" when depthUnit is "ft"; a saved
        // propertyName with no default column keeps its saved label.
        return savedData.map { it.copy(displayName = labels[it.propertyName] ?: it.displayName) }
    }

    /**
     * Builds 11 columns. MD, INC, Azm and TVD are selected in both orientations; the other seven
     * are selected only in landscape. Labels of length columns include the depth unit.
     */
    private fun buildColumns(depthUnit: String, landscape: Boolean): List<ColumnState> {
        return listOf(
            ColumnState(
                columnName = "MD",
                state = ColumnSelectedState.SELECTED,
                displayName = "MD ($depthUnit)",
                propertyName = "depth"
            ),
            ColumnState(
                columnName = "INC (deg)",
                state = ColumnSelectedState.SELECTED,
                displayName = "INC (deg)",
                propertyName = "inclination"
            ),
            ColumnState(
                columnName = "Azm (deg)",
                state = ColumnSelectedState.SELECTED,
                displayName = "Azm (deg)",
                propertyName = "azimuth"
            ),
            ColumnState(
                columnName = "TVD",
                state = ColumnSelectedState.SELECTED,
                displayName = "TVD ($depthUnit)",
                propertyName = "trueVerticalDepth"
            ),
            ColumnState(
                columnName = "VS",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "VS ($depthUnit)",
                propertyName = "verticalSection"
            ),
            ColumnState(
                columnName = "NS",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "NS ($depthUnit)",
                propertyName = "displacementNorthSouth"
            ),
            ColumnState(
                columnName = "EW",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "EW ($depthUnit)",
                propertyName = "displacementEastWest"
            ),
            ColumnState(
                columnName = "DLS",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "DLS ($depthUnit)",
                propertyName = "doglegSeverity"
            ),
            ColumnState(
                columnName = "Subsea",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "Subsea ($depthUnit)",
                propertyName = "subseaElevation"
            ),
            ColumnState(
                columnName = "Status",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "Status",
                propertyName = "status"
            ),
            ColumnState(
                columnName = "Source",
                state = if (landscape) { ColumnSelectedState.SELECTED } else { ColumnSelectedState.NOT_SELECTED },
                displayName = "Source",
                propertyName = "source"
            )
        )
    }


    // region PRIVATE HELPERS
    private fun resetChildren() {
        // Clears each leg's children list in place, so linkChildren can rebuild the lists without
        // duplicating entries.
        val tempLegs = legsListState.value.sections
        tempLegs.forEach { leg ->
            leg.children.clear()
        }
        legsListFlow.update {
            it.copy(
                sections = tempLegs
            )
        }
    }

    /**
     * Appends every leg whose parent equals this leg's id; run after resetChildren, or children
     * are added twice.
     */
    private fun linkChildren(leg: SurveyLeg) {
        val allNodes = legsListState.value.sections
        val children = allNodes.filter { it.parent == leg.id }
        children.forEach { child ->
            leg.children.add(child)
        }
    }

    private fun assignDepth(leg: SurveyLeg) {
        if (leg.parent == "") {
            leg.nodeDepth = 0
        } else {
            // Counts ancestors by following parent ids until no leg matches. Example: C with
            // parent B, and B with parent top-level A: depth goes to 1 at A and to 2 when A's
            // parent finds nothing, so C gets 2.
            var currentNode: SurveyLeg? = findLegById(leg.parent)
            var depth = 0
            while (currentNode != null) {
                currentNode = findLegById(currentNode.parent)
                depth++
            }
            leg.nodeDepth = depth
        }
    }

    /**
     * Numbers the tree in pre-order and returns the next free number. Example: A with children B
     * and C, where B has child D, gives A=0, B=1, D=2, C=3 and returns 4.
     */
    private fun assignIndex(node: SurveyLeg, depth: Int): Int {
        node.nodeIndex = depth
        var currentDepth = depth + 1
        node.children.forEach { childLeg ->
            currentDepth = assignIndex(childLeg, currentDepth)
        }
        return currentDepth
    }

    /**
     * Steps must run in this order: reset, then link, then depths, then top-level list, then
     * indices, because assignIndex walks the children lists built by linkChildren.
     */
    private fun recalculateOrganization() {
        resetChildren()
        val flatNodes = legsListState.value.sections
        flatNodes.forEach { leg ->
            linkChildren(leg)
        }
        flatNodes.forEach { leg ->
            assignDepth(leg)
        }

        legsListFlow.update {
            it.copy(
                topLevel = flatNodes.filter { legs -> legs.parent == "" }.toMutableList()
            )
        }

        val topLevelNodes = legsListState.value.topLevel
        var index = 0
        // Numbering carries on from one top-level tree to the next, so indices are unique across
        // all roots.
        topLevelNodes.forEach { leg ->
            index = assignIndex(leg, index)
        }
        legsListFlow.update {
            it.copy(
                topLevel = topLevelNodes
            )
        }
    }

    private fun findLegById(guid: String): SurveyLeg? {
        val allLegs = legsListState.value.sections
        return allLegs.firstOrNull { it.id  == guid }
    }

    /**
     * Returns the node first and then each parent up to the top-level leg; a null node gives an
     * empty list. It also rebuilds the whole tree as a side effect.
     */
    internal fun collectAncestors(node: SurveyLeg?): List<SurveyLeg> {
        recalculateOrganization()
        val ancestors = mutableListOf<SurveyLeg>()
        var currentLeg = node
        while (currentLeg != null) {
            ancestors.add(currentLeg)
            currentLeg = findLegById(currentLeg.parent)
        }
        return ancestors.toList()
    }

    /**
     * Restore Filters -> Retrieves cache and sets the store.
     *
     */
    fun restoreFilters(well: Well): Boolean {
        val cachedWellGuid = mPreferences.getString(
            "AB54CC59-AF3D-4CEE-B46B-C374C2439808",
            ""
        )
        // Restores only a snapshot saved for this same well; otherwise the stored snapshot is
        // removed and false tells the caller to load fresh data.
        if (cachedWellGuid.isNotEmpty() && cachedWellGuid == well.guid) {
            // Restore leg data object
            val legsUIState = loadPreferenceObject(
                "C2F3C8B2-B78D-4A6B-B1FC-671B8EB1E7E8",
                LegsListUiState::class.java
            )
            if (legsUIState != null) {
                // Each state is restored on its own; a missing key leaves that flow as it was.
                legsListFlow.value = legsUIState
            }
            val filterUiState = loadPreferenceObject(
                "7888CBBB-27B4-46B3-8C79-CFD92584C565",
                FilterUIState::class.java
            )
            if (filterUiState != null) {
                filterFlow.value = filterUiState
            }
            val tempUiState = loadPreferenceObject(
                "387EB400-834D-4D02-8D58-1773ADE5737D",
                TempFilterState::class.java
            )
            if (tempUiState != null) {
                tempFilterFlow.value = tempUiState
            }
            // Any empty applied column list, or a load still running when the state was stored,
            // triggers a reload. refreshData reads the well set through
            // setWell, not this parameter.
            if (filterState.value.filterPortraitSelectedColumns.isEmpty() ||
                filterState.value.filterLandscapeSelectedColumns.isEmpty() ||
                legsListState.value.loading) {
                // Cached column states are empty, reload
                refreshData()
            }
            return true
        } else {
            nukeFilters()
            return false
        }
    }

    /**
     * Returns null for an absent key (empty default); otherwise Gson builds the object from the
     * stored JSON.
     */
    private fun <T> loadPreferenceObject(key: String, classOfT: Class<T>): T? {
        // Get string local data object
        val filterObjectString = mPreferences.getString(key, "")
        return if (filterObjectString.isNotEmpty()) {
            gson.fromJson(filterObjectString, classOfT)
        } else {
            null
        }
    }

    /**
     * Rebuilds the defaults for both orientations from the current depth unit and writes them to
     * the saved, applied and temp columns. The visible table changes only when applyTableFilter
     * runs, which copies from temp.
     */
    fun resetColumnDefaults(tableType: Boolean) {
        val portraitColumns: List<SurveysViewModel.ColumnState> = buildColumns(legsListState.value.activeDepthUnit, false)
        val landScapeColumns: List<SurveysViewModel.ColumnState> = buildColumns(legsListState.value.activeDepthUnit, true)
        saveColumnProperties(portraitColumns, landScapeColumns)
        filterFlow.update {
            it.copy(
                filterPortraitSelectedColumns = portraitColumns,
                filterLandscapeSelectedColumns = landScapeColumns
            )
        }
        tempFilterFlow.update {
            it.copy(
                tempPortraitSelectedColumns = portraitColumns,
                tempLandscapeSelectedColumns = landScapeColumns
            )
        }
    }
    // endregion
    companion object
}
