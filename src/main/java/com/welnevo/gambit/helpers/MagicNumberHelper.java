/*
 * Classifies numeric readings as sentinel categories and turns each category into a localized
 * description string.
 */
package com.welnevo.gambit.helpers;

import android.content.Context;

import com.pason.mobileviewer.R;

public class MagicNumberHelper {
  public static MagicNumber toMagicNumber(Double number) {
    // A null reading counts as NO_READING. Other readings are unboxed and compared exactly, and
    // several distinct codes share the BAD_READING and NO_READING categories.
    if (number == null)
      return MagicNumber.NO_READING;
    else if (number == -6100000)
      return MagicNumber.PBS;
    else if (number == -5100000)
      return MagicNumber.WARMUP;
    else if (number == -4100000)
      return MagicNumber.FAULT;
    else if (number == -3100000)
      return MagicNumber.BAD_READING;
    else if (number == -2100000)
      return MagicNumber.NO_READING;
    else if (number == -1048576)
      return MagicNumber.BAD_READING;
    else if (number == -2097152)
      return MagicNumber.NO_READING;
    else
      return MagicNumber.NOT_A_MAGIC_NUMBER;
  }

  public static String describe(Context context, MagicNumber number) {
    switch (number) {
      case PBS:
        return context.getResources().getString(R.string.magic_number_pbs);
      case WARMUP:
        return context.getResources().getString(R.string.magic_number_warmup);
      case FAULT:
        return context.getResources().getString(R.string.magic_number_fault);
      case BAD_READING:
        return context.getResources().getString(R.string.magic_number_bad_reading);
      case NO_READING:
        return context.getResources().getString(R.string.magic_number_no_reading);
    }

    // NOT_A_MAGIC_NUMBER has no description and yields an empty string.
    return "";
  }

  /**
   * The categories a reading can fall into, where NOT_A_MAGIC_NUMBER marks an ordinary value.
   */
  public enum MagicNumber {
    PBS,
    WARMUP,
    FAULT,
    BAD_READING,
    NO_READING,
    NOT_A_MAGIC_NUMBER
  }
}
