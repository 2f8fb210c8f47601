package com.welnevo.gambit.helpers

object VersionHelper
