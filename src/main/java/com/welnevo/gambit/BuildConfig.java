package com.welnevo.gambit;

public final class BuildConfig {
}
