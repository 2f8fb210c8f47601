/*
 * Converts the accounts from a login response into Account objects. Each one gets the session,
 * site and email, plus the details of its matching group when one exists.
 */
package com.welnevo.gambit.model.api.auth

import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Site

fun SSOAccount.mapToAccount(
    site: Site,
    sessionId: String,
    userEmail: String,
    accountGroup: AccountGroupDto?
): Account {
    return Account(
        userName,
        null,
        site,
        sessionId,
        userEmail,
        ArrayList<String>()
    ).apply {
        this.userNumber = this@mapToAccount.userNumber
        this.userEmail = userEmail
        // Without a matching group, the group fields keep whatever values the Account constructor
        // set.
        accountGroup?.let { group ->
            this.groupName = group.groupName
            this.groupNumber = group.groupNumber
            this.groupTitle = group.groupTitle
        }
    }
}

fun List<SSOAccount>.mapToAccounts(
    site: Site,
    sessionId: String,
    userEmail: String?,
    accountGroups: List<AccountGroupDto>
): List<Account> {
    return this.map {
        // A non-null userEmail argument overrides each account's own email. The group is the first
        // one whose number equals the account's groupNumber, or null if none matches.
        it.mapToAccount(
            site = site,
            sessionId = sessionId,
            userEmail = userEmail ?: it.email,
            accountGroup = accountGroups.firstOrNull { group -> group.groupNumber == it.groupNumber }
        )
    }
}
