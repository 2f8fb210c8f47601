package com.welnevo.gambit.accounts

import com.welnevo.gambit.model.Account

/**
 * One line holding every field, including sessionId and userEmail.
 */
fun Account.toDebugString(): String =
    "id=${id}, name=${name}, email=${userEmail}, userNumber=${userNumber}, session=${sessionId}, groupName=${groupName}, groupTitle=${groupTitle}, groupNumber=${groupNumber}"
