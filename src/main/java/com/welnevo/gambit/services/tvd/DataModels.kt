package com.welnevo.gambit.services.tvd
