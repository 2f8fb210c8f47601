package com.welnevo.gambit.misc

/**
 * Has no members or state.
 */
class BiometricSuggestionPrompt
