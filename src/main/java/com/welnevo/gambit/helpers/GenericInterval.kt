package com.welnevo.gambit.helpers

/**
 * T does not constrain start or end, and either may be null.
 */
class GenericInterval<T>(@JvmField val start: Any?, @JvmField val end: Any?)
