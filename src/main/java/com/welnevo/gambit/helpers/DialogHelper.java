/*
 * Shows a Material yes/no dialog and reports the outcome through one callback. Yes reports true
 * with the button id. No dismisses the dialog and reports false. Cancelling reports false with
 * BUTTON_NEGATIVE.
 */
package com.welnevo.gambit.helpers;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;

public class DialogHelper {

  public interface PositiveButtonHandler {
  }

  public interface YesNoButtonHandler {

    /**
     * Clicked one of the Yes/No/(Cancel) buttons
     * @param dialog  Dialog interface
     * @param which   Which button
     * @param didTapYes   whether or not "yes" was tapped
     */
    void onButtonClicked(DialogInterface dialog, int which, boolean didTapYes);
  }

  private static void handleYes(YesNoButtonHandler listener, DialogInterface dialog, int which) {
    listener.onButtonClicked(dialog, which, true);
  }

  /**
   * Dismisses the dialog before notifying the listener.
   */
  private static void handleNo(YesNoButtonHandler listener, DialogInterface dialog, int which) {
    dialog.dismiss();
    listener.onButtonClicked(dialog, which, false);
  }

  /**
   * A cancel has no button, so it reports BUTTON_NEGATIVE, and the listener sees the same which
   * value as for No.
   */
  private static void handleCancel(YesNoButtonHandler listener, DialogInterface dialog) {
    listener.onButtonClicked(dialog, DialogInterface.BUTTON_NEGATIVE, false);
  }

  public static AlertDialog showYesNoDialog(Activity activity, String title, String message, final YesNoButtonHandler listener) {
    // Returns null without showing anything when the activity is null or finishing, so callers
    // must allow for a null dialog.
    if (activity != null && !activity.isFinishing()) {
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
      builder.setTitle(title);
      builder.setMessage(message);

      builder.setPositiveButton(R.string.alert_dialog_yes, (dialog, which) -> handleYes(listener, dialog, which));
      builder.setNegativeButton(R.string.alert_dialog_no, (dialog, which) -> handleNo(listener, dialog, which));

      // Cancelling goes through its own path, so the listener still hears about a dismissal that
      // used neither button.
      builder.setOnCancelListener(dialog -> handleCancel(listener, dialog));

      AlertDialog dialog = builder.create();
      dialog.show();
      return dialog;
    }
    return null;
  }
}
