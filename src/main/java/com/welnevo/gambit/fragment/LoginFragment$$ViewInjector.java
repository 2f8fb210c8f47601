/*
 * inject finds each required view in source through the finder, casts it to the field's type and
 * stores it on the target. It then puts a debouncing click listener on the login view that calls
 * target.login(). reset nulls the same seven fields but leaves that listener on the view.
 */
package com.welnevo.gambit.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pason.mobileviewer.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Binds the views and the login click handler of {@code LoginFragment}.
 */
public class LoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LoginFragment target, Object source) {
    // findRequiredView fails with the quoted description when an id is missing from source, so the
    // layout must contain every id used here.
    target.mUserName = (EditText) finder.findRequiredView(source, R.id.username, "field 'mUserName'");
    target.mPassword = (EditText) finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mSegmentedGroup = (SegmentedGroup) finder.findRequiredView(source, R.id.segmented, "field 'mSegmentedGroup'");
    target.mRememberSwitch = (Switch) finder.findRequiredView(source, R.id.switch1, "field 'mRememberSwitch'");
    target.mLogo = (ImageView) finder.findRequiredView(source, R.id.logo, "field 'mLogo'");
    target.mVersion = (TextView) finder.findRequiredView(source, R.id.version, "field 'mVersion'");
    target.mBiometricsLoginButton = finder.findRequiredView(source, R.id.biometrics_login, "field 'mBiometricsLoginButton'");
    finder.<View>findRequiredView(source, R.id.login, "method 'onLoginPressed'").setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener ignores further clicks until the main thread has run its
        // posted reset, so a quick double tap calls login once.
        @Override public void doClick(View p0) {
          target.login();
        }
      });
  }

  public static void reset(LoginFragment target) {
    target.mUserName = null;
    target.mPassword = null;
    target.mSegmentedGroup = null;
    target.mRememberSwitch = null;
    target.mLogo = null;
    target.mVersion = null;
    target.mBiometricsLoginButton = null;
  }
}
