/*
 * Wraps the DatabaseHelper DAOs for accounts, environments and sites. Each SQLException is caught,
 * its stack trace is printed and execution carries on, so writes fail silently and the two queries
 * return null on error. saveEnvironment writes an environment's sites before the environment row
 * itself.
 */
package com.welnevo.gambit.services

import android.content.Context
import com.welnevo.gambit.helpers.DatabaseHelper
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Environment
import com.welnevo.gambit.model.Site
import timber.log.Timber
import java.sql.SQLException

class DatabaseService(context: Context) {

    private val helper: DatabaseHelper = DatabaseHelper(context)

    private fun saveSite(site: Site) {
        try {
            helper.siteDao.createOrUpdate(site)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun deleteAccount(account: Account?) {
        try {
            helper.accountDao.delete(account)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun saveAccount(account: Account?) {
        try {
            helper.accountDao.createOrUpdate(account)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun saveEnvironment(environment: Environment) {
        try {
            // Each site gets its back-reference set before it is saved, so the stored row points
            // at this environment. A failure on any site skips the remaining sites and the
            // environment row.
            for (site in environment.sites) {
                site.environment = environment
                saveSite(site)
            }
            helper.environmentDao.createOrUpdate(environment)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun clearDatabase() {
        helper.clearDatabase()
    }

    fun saveAccounts(accounts: List<Account>) {
        Timber.d("Inserting Number of Accounts = %1s", accounts.size)

        // saveAccount catches its own SQLException, so one failed account does not stop the rest
        // from being saved.
        for (account in accounts) {
            saveAccount(account)
        }
    }

    /**
     * A null result means the query failed, unlike an empty list, which means there are no rows.
     */
    fun getAllAccounts(): List<Account>? {
        try {
            return helper.accountDao.queryForAll()
        } catch (e: SQLException) {
            e.printStackTrace()
            return null
        }

    }

    fun getAllEnvironments(): List<Environment>? {
        try {
            return helper.environmentDao.queryForAll()
        } catch (e: SQLException) {
            e.printStackTrace()
            return null
        }

    }
}
