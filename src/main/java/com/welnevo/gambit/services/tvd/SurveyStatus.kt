package com.welnevo.gambit.services.tvd

/** Enumeration of possible survey data states */
enum class SurveyStatus(val status: String) {
    /** The survey data is OK */
    OK("OK")
}
