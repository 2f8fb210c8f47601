/*
 * Binds the settings screen's inflated view tree to typed fields, so callers reach each control
 * directly instead of searching by id. inflate builds R.layout.fragment_settings and hands the
 * result to bind. bind looks up every required view under the root in a fixed order and throws on
 * the first one that is absent. Only bind calls the private constructor, so a binding that exists
 * has every field set. The root must be a ScrollView, because bind casts it to one.
 */
package com.welnevo.gambit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.pason.mobileviewer.R;

public final class FragmentSettingsBinding implements ViewBinding {
/**
 * Private, so outside code reaches the root only through getRoot; it is the same view passed to
 * bind, cast to ScrollView.
 */
@NonNull
private final ScrollView rootView;

/**
 * Found under the id auto_refresh rather than a name ending in switch, so renaming that id in the
 * layout means changing the lookup in bind too.
 */
@NonNull
public final SwitchMaterial autoRefreshSwitch;

@NonNull
public final TextView autoRefreshTitle;

/**
 * Looked up by biometrics_login; the separate biometricsLoginSection field holds the
 * RelativeLayout found by biometrics_login_section.
 */
@NonNull
public final SwitchMaterial biometricsLoginSwitch;

@NonNull
public final RelativeLayout biometricsLoginSection;

@NonNull
public final TextView biometricsLoginTitle;

@NonNull
public final SwitchMaterial disableScreenLockSwitch;

@NonNull
public final TextView disableScreenLockTitle;

/**
 * Bound from the id interface_theme; the dark and light buttons are separate fields found by
 * theme_dark and theme_light.
 */
@NonNull
public final MaterialButtonToggleGroup interfaceThemeToggle;

@NonNull
public final TextView interfaceThemeTitle;

@NonNull
public final LinearLayout layoutNotifications;

@NonNull
public final TextView linkEditPreferences;

@NonNull
public final TextView notificationPreferencesTitle;

@NonNull
public final TextView notificationsPreferencesSubtitle;

/**
 * The AutoCompleteTextView found by number_of_columns; its TextInputLayout is a separate field
 * found by the camel-case id numberOfColumnsLayout, so the two ids follow different naming and
 * bind requires both.
 */
@NonNull
public final AutoCompleteTextView numberOfColumns;

@NonNull
public final TextInputLayout numberOfColumnsLayout;

@NonNull
public final TextView numberOfColumnsTitle;

/**
 * Same pairing as the columns fields: number_of_traces for the text view and the camel-case id
 * numberOfTracesLayout for its layout field, and bind requires both.
 */
@NonNull
public final AutoCompleteTextView numberOfTraces;

@NonNull
public final TextInputLayout numberOfTracesLayout;

@NonNull
public final TextView numberOfTracesTitle;

@NonNull
public final TextView settingsTitle;

@NonNull
public final MaterialButton themeDarkButton;

@NonNull
public final MaterialButton themeLightButton;

/**
 * Bound from view_mode; the depth and time buttons come from their own lookups by view_mode_depth
 * and view_mode_time.
 */
@NonNull
public final MaterialButtonToggleGroup viewModeToggle;

@NonNull
public final MaterialButton viewModeDepthButton;

@NonNull
public final MaterialButton viewModeTimeButton;

@NonNull
public final TextView viewModeTitle;

/**
 * Private and called only from bind after every lookup has succeeded, which is what lets each
 * field carry NonNull; it stores the references and does no checks of its own.
 */
private FragmentSettingsBinding(@NonNull ScrollView rootView,
@NonNull SwitchMaterial autoRefreshSwitch, @NonNull TextView autoRefreshTitle,
@NonNull SwitchMaterial biometricsLoginSwitch,
@NonNull RelativeLayout biometricsLoginSection, @NonNull TextView biometricsLoginTitle,
@NonNull SwitchMaterial disableScreenLockSwitch, @NonNull TextView disableScreenLockTitle,
@NonNull MaterialButtonToggleGroup interfaceThemeToggle,
@NonNull TextView interfaceThemeTitle, @NonNull LinearLayout layoutNotifications,
@NonNull TextView linkEditPreferences, @NonNull TextView notificationPreferencesTitle,
@NonNull TextView notificationsPreferencesSubtitle,
@NonNull AutoCompleteTextView numberOfColumns,
@NonNull TextInputLayout numberOfColumnsLayout, @NonNull TextView numberOfColumnsTitle,
@NonNull AutoCompleteTextView numberOfTraces,
@NonNull TextInputLayout numberOfTracesLayout, @NonNull TextView numberOfTracesTitle,
@NonNull TextView settingsTitle, @NonNull MaterialButton themeDarkButton,
@NonNull MaterialButton themeLightButton, @NonNull MaterialButtonToggleGroup viewModeToggle,
@NonNull MaterialButton viewModeDepthButton, @NonNull MaterialButton viewModeTimeButton,
@NonNull TextView viewModeTitle) {
    this.rootView = rootView;
    this.autoRefreshSwitch = autoRefreshSwitch;
    this.autoRefreshTitle = autoRefreshTitle;
    this.biometricsLoginSwitch = biometricsLoginSwitch;
    this.biometricsLoginSection = biometricsLoginSection;
    this.biometricsLoginTitle = biometricsLoginTitle;
    this.disableScreenLockSwitch = disableScreenLockSwitch;
    this.disableScreenLockTitle = disableScreenLockTitle;
    this.interfaceThemeToggle = interfaceThemeToggle;
    this.interfaceThemeTitle = interfaceThemeTitle;
    this.layoutNotifications = layoutNotifications;
    this.linkEditPreferences = linkEditPreferences;
    this.notificationPreferencesTitle = notificationPreferencesTitle;
    this.notificationsPreferencesSubtitle = notificationsPreferencesSubtitle;
    this.numberOfColumns = numberOfColumns;
    this.numberOfColumnsLayout = numberOfColumnsLayout;
    this.numberOfColumnsTitle = numberOfColumnsTitle;
    this.numberOfTraces = numberOfTraces;
    this.numberOfTracesLayout = numberOfTracesLayout;
    this.numberOfTracesTitle = numberOfTracesTitle;
    this.settingsTitle = settingsTitle;
    this.themeDarkButton = themeDarkButton;
    this.themeLightButton = themeLightButton;
    this.viewModeToggle = viewModeToggle;
    this.viewModeDepthButton = viewModeDepthButton;
    this.viewModeTimeButton = viewModeTimeButton;
    this.viewModeTitle = viewModeTitle;
}

/**
 * Returns the ScrollView that bind received, which is the top of the inflated layout.
 */
@Override
@NonNull
public ScrollView getRoot() {
    return rootView;
}

/**
 * Delegates with no parent and no attachment, so the root gets no layout parameters from a
 * container.
 */
@NonNull
public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the inflater returns the layout root itself
    // rather than the parent; a parent, when given, still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Attaching is done by hand after inflation; when attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up, so after a break it names the first view that was
    // not found.
    int id;
    // Every lookup sits in this labeled block; a failed lookup breaks out to the error path below
    // instead of nesting ifs, and only full success reaches the return inside.
    missingId: {
        id = R.id.auto_refresh;
        // findChildViewById searches the views under rootView and returns null when the id is
        // absent; the result takes the type of the variable it is assigned to, so a view of
        // another class under this id fails with ClassCastException.
        SwitchMaterial autoRefreshSwitch = ViewBindings.findChildViewById(rootView, id);
        if (autoRefreshSwitch == null) {
            break missingId;
        }

        id = R.id.auto_refresh_title;
        TextView autoRefreshTitle = ViewBindings.findChildViewById(rootView, id);
        if (autoRefreshTitle == null) {
            break missingId;
        }

        id = R.id.biometrics_login;
        SwitchMaterial biometricsLoginSwitch = ViewBindings.findChildViewById(rootView, id);
        if (biometricsLoginSwitch == null) {
            break missingId;
        }

        id = R.id.biometrics_login_section;
        RelativeLayout biometricsLoginSection = ViewBindings.findChildViewById(rootView, id);
        if (biometricsLoginSection == null) {
            break missingId;
        }

        id = R.id.biometrics_login_title;
        TextView biometricsLoginTitle = ViewBindings.findChildViewById(rootView, id);
        if (biometricsLoginTitle == null) {
            break missingId;
        }

        id = R.id.disable_screen_lock;
        SwitchMaterial disableScreenLockSwitch = ViewBindings.findChildViewById(rootView, id);
        if (disableScreenLockSwitch == null) {
            break missingId;
        }

        id = R.id.disable_screen_lock_title;
        TextView disableScreenLockTitle = ViewBindings.findChildViewById(rootView, id);
        if (disableScreenLockTitle == null) {
            break missingId;
        }

        id = R.id.interface_theme;
        MaterialButtonToggleGroup interfaceThemeToggle = ViewBindings.findChildViewById(rootView, id);
        if (interfaceThemeToggle == null) {
            break missingId;
        }

        id = R.id.interface_theme_title;
        TextView interfaceThemeTitle = ViewBindings.findChildViewById(rootView, id);
        if (interfaceThemeTitle == null) {
            break missingId;
        }

        id = R.id.layout_notifications;
        LinearLayout layoutNotifications = ViewBindings.findChildViewById(rootView, id);
        if (layoutNotifications == null) {
            break missingId;
        }

        id = R.id.link_edit_preferences;
        TextView linkEditPreferences = ViewBindings.findChildViewById(rootView, id);
        if (linkEditPreferences == null) {
            break missingId;
        }

        id = R.id.notification_preferences_title;
        TextView notificationPreferencesTitle = ViewBindings.findChildViewById(rootView, id);
        if (notificationPreferencesTitle == null) {
            break missingId;
        }

        id = R.id.notifications_preferences_subtitle;
        TextView notificationsPreferencesSubtitle = ViewBindings.findChildViewById(rootView, id);
        if (notificationsPreferencesSubtitle == null) {
            break missingId;
        }

        id = R.id.number_of_columns;
        AutoCompleteTextView numberOfColumns = ViewBindings.findChildViewById(rootView, id);
        if (numberOfColumns == null) {
            break missingId;
        }

        id = R.id.numberOfColumnsLayout;
        TextInputLayout numberOfColumnsLayout = ViewBindings.findChildViewById(rootView, id);
        if (numberOfColumnsLayout == null) {
            break missingId;
        }

        id = R.id.number_of_columns_title;
        TextView numberOfColumnsTitle = ViewBindings.findChildViewById(rootView, id);
        if (numberOfColumnsTitle == null) {
            break missingId;
        }

        id = R.id.number_of_traces;
        AutoCompleteTextView numberOfTraces = ViewBindings.findChildViewById(rootView, id);
        if (numberOfTraces == null) {
            break missingId;
        }

        id = R.id.numberOfTracesLayout;
        TextInputLayout numberOfTracesLayout = ViewBindings.findChildViewById(rootView, id);
        if (numberOfTracesLayout == null) {
            break missingId;
        }

        id = R.id.number_of_traces_title;
        TextView numberOfTracesTitle = ViewBindings.findChildViewById(rootView, id);
        if (numberOfTracesTitle == null) {
            break missingId;
        }

        id = R.id.settingsTitle;
        TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
        if (settingsTitle == null) {
            break missingId;
        }

        id = R.id.theme_dark;
        MaterialButton themeDarkButton = ViewBindings.findChildViewById(rootView, id);
        if (themeDarkButton == null) {
            break missingId;
        }

        id = R.id.theme_light;
        MaterialButton themeLightButton = ViewBindings.findChildViewById(rootView, id);
        if (themeLightButton == null) {
            break missingId;
        }

        id = R.id.view_mode;
        MaterialButtonToggleGroup viewModeToggle = ViewBindings.findChildViewById(rootView, id);
        if (viewModeToggle == null) {
            break missingId;
        }

        id = R.id.view_mode_depth;
        MaterialButton viewModeDepthButton = ViewBindings.findChildViewById(rootView, id);
        if (viewModeDepthButton == null) {
            break missingId;
        }

        id = R.id.view_mode_time;
        MaterialButton viewModeTimeButton = ViewBindings.findChildViewById(rootView, id);
        if (viewModeTimeButton == null) {
            break missingId;
        }

        id = R.id.view_mode_title;
        TextView viewModeTitle = ViewBindings.findChildViewById(rootView, id);
        if (viewModeTitle == null) {
            break missingId;
        }

        // Reached only when every lookup returned a view; the cast requires the layout root to be
        // a ScrollView.
        return new FragmentSettingsBinding((ScrollView) rootView, autoRefreshSwitch,
                autoRefreshTitle, biometricsLoginSwitch, biometricsLoginSection,
                biometricsLoginTitle, disableScreenLockSwitch, disableScreenLockTitle,
                interfaceThemeToggle, interfaceThemeTitle, layoutNotifications, linkEditPreferences,
                notificationPreferencesTitle, notificationsPreferencesSubtitle, numberOfColumns,
                numberOfColumnsLayout, numberOfColumnsTitle, numberOfTraces, numberOfTracesLayout,
                numberOfTracesTitle, settingsTitle, themeDarkButton, themeLightButton,
                viewModeToggle, viewModeDepthButton, viewModeTimeButton, viewModeTitle);
    }
    // Example: if auto_refresh and auto_refresh_title are found but biometrics_login is not, id
    // still equals R.id.biometrics_login here, and getResourceName turns it into the
    // package:id/biometrics_login form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so callers see the failure at bind
    // time rather than a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
