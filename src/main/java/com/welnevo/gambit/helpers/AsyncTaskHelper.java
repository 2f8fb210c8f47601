/*
 * Runs an AsyncTask on AsyncTask's shared thread-pool executor, so tasks started here can run
 * concurrently.
 */
package com.welnevo.gambit.helpers;

import android.os.AsyncTask;

public class AsyncTaskHelper {
  public static void execute(AsyncTask task) {
    executeOnPool(task, null);
  }

  private static void executeOnPool(AsyncTask task, Object... params) {
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
  }
}
