package com.welnevo.gambit.login

/**
 * The status of the Add Your Account process.
 */
enum class AddAccountStatus {
    /**
     * The state indicating that we don't consider adding an account in the current state.
     */
    NO_OP,
    /**
     * The state indicating that the process has started.
     */
    STARTED,
    /**
     * The state indicating that the process is no longer required to run.
     */
    COMPLETED,
}
