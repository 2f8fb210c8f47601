/*
 * Throwable subclass that only passes an optional cause to Throwable's constructor.
 */
package com.welnevo.gambit.services

class UnauthorizedException(cause: Throwable?) : Throwable(cause)
