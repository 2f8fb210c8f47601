/*
 * Shows a feedback dialog with a type dropdown, a comment field and a contact checkbox, and
 * submits the result through DataService. onCreate injects the services, registers on the Otto bus
 * and seeds the four feedback types, with the first one selected. onCreateDialog wires the
 * dropdown to the shared LiveData, and onStart replaces the positive button's listener with the
 * submit handler. On submit, the handler gathers form values, account details, device data and an
 * optional well id into one FeedbackRequest. Any FeedbackResponseEvent posted on the bus closes
 * the dialog.
 */
package com.welnevo.gambit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.compose.ui.focus.FocusRequester;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.databinding.FragmentFeedbackBinding;
import com.welnevo.gambit.events.FeedbackResponseEvent;
import com.welnevo.gambit.helpers.RestNetworkHelper;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.FeedbackType;
import com.welnevo.gambit.model.api.analytics.feedback.Data;
import com.welnevo.gambit.model.api.analytics.feedback.FeedbackRequest;
import com.welnevo.gambit.model.api.analytics.feedback.Property;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DomainService;
import com.welnevo.gambit.views.DropdownInput;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

public class FeedbackDialogFragment extends DialogFragment {

    @Inject
    Bus mBus;

    @Inject
    DataService mDataService;

    @Inject
    AuthService mAuthService;

    @Inject
    DomainService mDomainService;

    /**
     * Comes from the "well_guid" argument and stays null if newInstance was not used or passed
     * null, in which case no well_id property is sent.
     */
    private String wellGuid;

    /**
     * This LiveData is shared with the dropdown, which reads it for display and updates it through
     * onTypeSelected.
     */
    private final MutableLiveData<FeedbackType> selectedType = new MutableLiveData<>();
    private final MutableLiveData<List<FeedbackType>> feedbackTypes = new MutableLiveData<>();
    private FragmentFeedbackBinding binding;

    public static FeedbackDialogFragment newInstance(String wellGuid) {
        FeedbackDialogFragment fragment = new FeedbackDialogFragment();
        Bundle args = new Bundle();
        args.putString("well_guid", wellGuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wellGuid = getArguments().getString("well_guid");
        }
        // Injection must come before register, because mBus is null until App.inject fills it.
        App.inject(this);
        mBus.register(this);

        // Both resource arrays must hold at least four items in matching order, since indexes 0 to
        // 3 are read directly and a shorter array throws IndexOutOfBoundsException.
        ArrayList<String> typeNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.feedback_types)));
        ArrayList<String> typeDescriptions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.feedback_type_descriptions)));
        ArrayList<FeedbackType> fbTypes = new ArrayList<>();
        // The fixed ids in the first argument are the values sent as feedback_type, while the
        // names and descriptions are only for display.
        fbTypes.add(new FeedbackType("missing-data", typeNames.get(0), typeDescriptions.get(0)));
        fbTypes.add(new FeedbackType("chart-error", typeNames.get(1), typeDescriptions.get(1)));
        fbTypes.add(new FeedbackType("performance", typeNames.get(2), typeDescriptions.get(2)));
        fbTypes.add(new FeedbackType("other", typeNames.get(3), typeDescriptions.get(3)));

        this.feedbackTypes.setValue(fbTypes);
        // A type is always preselected, so createFeedbackRequest can call getValue().getId()
        // without a null check unless the dropdown sets null.
        this.selectedType.setValue(fbTypes.get(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        binding = FragmentFeedbackBinding.inflate(getLayoutInflater());

        FocusRequester focusRequester = new FocusRequester();

        // The lambda adapts onTypeSelected to the dropdown's callback, and the same FocusRequester
        // is later used to focus the dropdown.
        DropdownInput.setFeedbackTypeContent(binding.spinner, feedbackTypes, selectedType, (type) -> onTypeSelected(type), focusRequester);

        // The positive listener set here is a placeholder that onStart replaces, so a submit tap
        // does not dismiss the dialog on its own.
        AlertDialog dialog = new MaterialAlertDialogBuilder(requireActivity())
                .setPositiveButton(R.string.alert_dialog_submit, FeedbackDialogFragment::onPositiveClick)
                .setNegativeButton(R.string.alert_dialog_cancel, FeedbackDialogFragment::onNegativeClick)
                .setView(binding.getRoot())
                .setCancelable(true)
                .create();

        // The focus request is posted 100 ms later instead of running immediately, so it runs
        // after this method has returned the dialog.
        new Handler().postDelayed(() -> DropdownInput.requestFocus(focusRequester), 100);
        return dialog;
    }

    /**
     * Any FeedbackResponseEvent closes the dialog, whatever the response was; getDialog can be
     * null if no dialog exists.
     */
    @Subscribe
    public void onEvent(FeedbackResponseEvent event) {
        // Close the Feedback dialog
        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private static void onPositiveClick(DialogInterface dialogInterface, int i) {
        // Will be overridden
    }

    private static void onNegativeClick(DialogInterface dialogInterface, int i) {
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            // The buttons can be read here because super.onStart() has already shown the dialog,
            // and the new listener skips AlertDialog's automatic dismiss.
            Button button = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> onSubmitClick(button, view));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate, so the fragment stops receiving bus events
        // once it is destroyed.
        mBus.unregister(this);
        super.onDestroy();
    }

    /**
     * The return type is Unit because the dropdown callback is a Kotlin function type.
     */
    private Unit onTypeSelected(FeedbackType type) {
        this.selectedType.setValue(type);
        return Unit.INSTANCE;
    }

    private void onSubmitClick(Button button, View view) {
        // Disable the button to prevent duplicate submissions
        button.setEnabled(false);

        // The request is built even without an account, but it is sent only when getAccount
        // returns non-null.
        FeedbackRequest reqdata = createFeedbackRequest();

        Account account = mAuthService.getAccount();
        if (account != null) {
            FeedbackType feedbackType = selectedType.getValue();
            mDataService.sendFeedback(account, feedbackType, reqdata);
        }
    }

    private FeedbackRequest createFeedbackRequest() {
        List<Property> props = new ArrayList<>();
        // The checkbox is sent as the string "1" when checked and "0" otherwise.
        props.add(new Property("contact_requested", binding.requestContactCheckBox.isChecked() ? "1" : "0"));
        props.add(new Property("feedback_type", selectedType.getValue().getId()));
        props.add(new Property("comment", binding.commentsText.getText().toString()));
        // The trace basis reports which mode DomainService is in, "time" or "depth".
        props.add(new Property("trace_basis", mDomainService.isTimeMode() ? "time" : "depth"));

        // The user_id and hub properties appear only when an account exists; getAccount is called
        // again for each value.
        if (mAuthService.getAccount() != null) {
            props.add(new Property("user_id", mAuthService.getAccount().getName()));
            // Only the host part of the data hub URL is sent, not the scheme or path.
            props.add(new Property("hub", extractHost(mAuthService.getAccount().getSite().getDataHubURL())));
        }

        final String userAgent = RestNetworkHelper.INSTANCE.buildUserAgent(requireContext());
        props.add(new Property("user_agent", userAgent));

        if (wellGuid != null) {
            props.add(new Property("well_id", wellGuid));
        }

        // The sizes are in raw pixels from the current display metrics, converted to decimal
        // strings.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        props.add(new Property("screen_resolution_width", Integer.toString(metrics.widthPixels)));
        props.add(new Property("screen_resolution_height", Integer.toString(metrics.heightPixels)));

        // A single timestamp is shared by the Data entry and the enclosing request, so the two
        // always match.
        long currentTime = System.currentTimeMillis();
        Data data = new Data(props, currentTime);
        List<Data> dataList = new ArrayList<>();
        dataList.add(data);
        return new FeedbackRequest(currentTime, dataList);
    }

    // Extract the Domain name from the given URL
    private String extractHost(String dataHubURL) {
        // Uri.getHost returns null when the string has no authority part, so the hub property can
        // hold null.
        Uri uri = Uri.parse(dataHubURL);
        return uri.getHost();
    }
}
