package com.facebook.rebound;

import android.os.SystemClock;

/**
 * An Android specific SpringClock based on the SystemClock.
 */
class AndroidClock implements SpringClock {
  @Override
  public long a() {
    // Milliseconds since boot, not counting deep sleep, so wall-clock changes never shift it.
    return SystemClock.uptimeMillis();
  }
}
