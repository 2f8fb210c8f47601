package com.welnevo.gambit.helpers

object SafeExecutionHelper {

    /**
     * Runs [executable] without letting any exception escape.
     *
     * Any [Throwable] thrown by [SafeExecution.run] is logged instead of rethrown.
     * */
    @JvmStatic
    fun runSafely(executable: SafeExecution) {
        try {
            // Catches Throwable, so Errors are swallowed too.
            executable.run()
        } catch (th: Throwable) {
            // With Log disabled, failures here leave no trace.
            Log.errorWithException("SafeExecution", "Failed during safe execution.", th)
        }
    }

    /**
     * A [Runnable] that will be safely executed by [runSafely].
     */
    interface SafeExecution : Runnable
}
