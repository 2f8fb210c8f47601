/*
 * Two-value mode carried as the "mode" navigation argument of the alert editing screen.
 */
package com.welnevo.gambit.fragment.alerts.modify

import com.google.errorprone.annotations.Keep

@Keep
public enum class ModifyAlertMode {
  CREATE,
  EDIT,
}
