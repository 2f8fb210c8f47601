package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.lifecycle.MutableLiveData
import com.pason.mobileviewer.R
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.FeedbackType
import com.welnevo.gambit.model.Unit
import com.welnevo.gambit.themes.Dimens

/**
 * Helpers that put a themed DropdownInput into an existing ComposeView, feeding it from LiveData
 * or a fixed list.
 */
object DropdownInput {

    /**
     * Binds given compose ui to given view.
     */
    fun setFeedbackTypeContent(
        view: ComposeView,
        feedbackTypes: MutableLiveData<List<FeedbackType>>,
        selectedType: MutableLiveData<FeedbackType>,
        onFeedbackTypeSelected: (FeedbackType) -> kotlin.Unit,
        focusRequester: FocusRequester
    ) {
        view.setThemedContent {

            // observeAsState yields null until the LiveData holds a value, so the dropdown starts
            // with no items instead of failing.
            val listItems = feedbackTypes.observeAsState().value ?: emptyList()
            // Typography can only be read in composable scope, so it is read once here and
            // captured by both lambdas below.
            val subtitleStyle = MaterialTheme.typography.h6

            // While the list is empty the field stays editable; once types arrive it becomes
            // read-only. The selection is null until selectedType is set.
            DropdownInput(
                items = listItems,
                itemRepresentation = {
                    Column(
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = it.name, style = subtitleStyle)
                        Text(text = it.description)
                    }
                },
                itemSelected = { onFeedbackTypeSelected(it) },
                toStringFunction = {
                    buildAnnotatedString {
                        // The text form mirrors itemRepresentation: the name at subtitle size,
                        // then the description on a second line.
                        withStyle(style = SpanStyle(fontSize = subtitleStyle.fontSize)) {
                            append(it.name)
                        }
                        append("\n")
                        append(it.description)
                    }
                },
                selectedItem = selectedType.observeAsState().value,
                label = stringResource(id = R.string.feedback_type),
                readOnly = listItems.isNotEmpty(),
                showFullList = true,
                focusRequester = focusRequester,
            )
        }
    }

    /**
     * Binds given compose ui to given view.
     */
    fun setUnitSelectionContent(
        view: ComposeView,
        units: MutableLiveData<List<Unit>>,
        selectedUnit: MutableLiveData<Unit>,
        onUnitSelected: (Unit) -> kotlin.Unit
    ) {
        view.setThemedContent {

            // LocalContext.current is only readable in composable scope, so it is captured here
            // for getShortDisplayName inside toStringFunction.
            val context = LocalContext.current
            val listItems = units.observeAsState().value ?: emptyList()

            DropdownInput(
                items = listItems,
                itemRepresentation = {
                    Text(
                        text = it.getShortDisplayName(context),
                        style = MaterialTheme.typography.h6
                    )
                },
                itemSelected = { onUnitSelected(it) },
                toStringFunction = {
                    buildAnnotatedString {
                        append(it.getShortDisplayName(context))
                    }
                },
                selectedItem = selectedUnit.observeAsState().value,
                label = stringResource(id = R.string.unit),
                readOnly = listItems.isNotEmpty(),
                showFullList = true
            )
        }
    }

    /**
     * Binds given compose ui to given view.
     */
    fun setAccountContent(
        view: ComposeView,
        accounts: List<Account>,
        onAccountSelected: (Account) -> kotlin.Unit,
        selectedAccount: MutableLiveData<Account>
    ) {
        // accounts is a plain list, not observed, so later changes to it are not shown. readOnly
        // and showFullList are left to DropdownInput's defaults.
        view.setThemedContent {

            val subtitleStyle = MaterialTheme.typography.h6

            DropdownInput(
                items = accounts,
                itemRepresentation = {
                    Column(
                        modifier = Modifier
                            .padding(vertical = Dimens.Spacing.small),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = it.name, style = subtitleStyle)
                        Text(text = it.site.name)
                    }
                },
                itemSelected = { onAccountSelected(it) },
                toStringFunction = {
                    buildAnnotatedString {
                        withStyle(style = SpanStyle(fontSize = subtitleStyle.fontSize)) {
                            append(it.name)
                        }
                        append("\n")
                        append(it.site.name)
                    }
                },
                selectedItem = selectedAccount.observeAsState().value,
                label = stringResource(id = R.string.account)
            )
        }
    }

}
