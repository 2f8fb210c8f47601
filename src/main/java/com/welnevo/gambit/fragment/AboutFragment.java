/*
 * Shows a static about screen: the layout is inflated, its version, last-updated and content text
 * views are handed to VersionHelper to fill, and the tablet orientation rule from ActivityHelper
 * is applied again on each resume.
 */
package com.welnevo.gambit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pason.mobileviewer.R;
import com.welnevo.gambit.helpers.ActivityHelper;
import com.welnevo.gambit.helpers.VersionHelper;

public class AboutFragment extends Fragment {
    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView versionTextView = view.findViewById(R.id.text_version);
        TextView lastUpdatedTextView = view.findViewById(R.id.text_last_updated);
        TextView contentTextView = view.findViewById(R.id.text_content);

        VersionHelper.showVersionInfo(getActivity(), versionTextView, lastUpdatedTextView, contentTextView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume rather than once, so the rule is reapplied after returning
        // from another screen.
        ActivityHelper.applyTabletOrientation(getActivity());
    }
}
