package com.welnevo.gambit.exts
