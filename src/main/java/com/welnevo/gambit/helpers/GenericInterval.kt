package com.welnevo.gambit.helpers

/**
 * Either bound may be null when T is a nullable type.
 */
class GenericInterval<T>(@JvmField val start: T, @JvmField val end: T)
