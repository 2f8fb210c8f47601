/*
 * Shows a contact dialog with two tappable e-mail addresses, each opening an app chooser for a
 * message with a preset subject and a body of account, app and device details. onCreate injects
 * mAuthService, which createDeviceInfo reads later when the body is built. onCreateDialog inflates
 * fragment_contact, links each address from string resources through bindEmailLink, and wraps the
 * view in a cancellable Material dialog whose Done button only closes it.
 */
package com.welnevo.gambit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.services.AuthService;

import javax.inject.Inject;

public class ContactDialogFragment extends DialogFragment {

    @NonNull
    public static ContactDialogFragment newInstance() {
        return new ContactDialogFragment();
    }

    @Inject
    AuthService mAuthService;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public ContactDialogFragment() {}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.inject(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated with no root because the dialog builder hosts it through setView.
        View view = inflater.inflate(R.layout.fragment_contact, null);

        // make the e-mail addresses open a mail composer when tapped
        TextView contactTextView = view.findViewById(R.id.email);
        bindEmailLink(contactTextView, getString(R.string.contact_canadian_email));

        TextView contactUsTextViewText = view.findViewById(R.id.us_email);
        bindEmailLink(contactUsTextViewText, getString(R.string.contact_us_email));

        return new MaterialAlertDialogBuilder(getActivity())
                .setPositiveButton(R.string.alert_dialog_done, (dialog, which) -> ContactDialogFragment.onDoneClicked(dialog, which))
                .setView(view)
                .setCancelable(true)
                .create();
    }

    /**
     * Does nothing; pressing the positive button dismisses the dialog without extra work.
     */
    private static void onDoneClicked(DialogInterface dialog, int which) {
        return;
    }

    /**
     * ACTION_SENDTO with a mailto URI targets mail apps, and the chooser lets the user pick one.
     */
    private void sendEmail(final String email, final View view) {
        // init the intent
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));

        // set the subject
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_technical_support_for_android_app));

        // set the message
        intent.putExtra(Intent.EXTRA_TEXT, createDeviceInfo());
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.contact_send_email)));
    }

    private void bindEmailLink(final TextView textView, final String email) {
        textView.setClickable(true);
        // Each listener captures its own address, so each TextView sends to the address it was
        // bound with.
        textView.setOnClickListener(v -> sendEmail(email, v));
    }

    /**
     * Builds the message body in this order: the placeholder text, the account name if one is
     * signed in, the package name and version, then the model, brand, OS release and CPU ABI. If
     * the package lookup fails, only the package lines are left out.
     */
    private String createDeviceInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.contact_email_message_placeholder));

        if (mAuthService.getAccount() != null) {
            sb.append("\n\nUser info:\n");
            sb.append("Account: ").append(mAuthService.getAccount().getName()).append("\n");
        }

        sb.append("\nApplication info:\n");

        try {
            final PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            sb.append("Package: ").append(info.packageName).append("\n");
            sb.append("Version: ").append(info.versionName).append("\n");;
        } catch (PackageManager.NameNotFoundException e) {
            // empty
        }

        sb.append("\nDevice information:\n");
        sb.append("Model: ").append(Build.MODEL).append(" (").append(Build.BRAND).append(")\n");
        sb.append("Platform version: ").append(Build.VERSION.RELEASE).append("\n");
        sb.append("CPU: ").append(Build.CPU_ABI).append("\n");

        return sb.toString();
    }
}
