package com.welnevo.gambit.helpers;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.AccountWell;
import com.welnevo.gambit.model.Environment;
import com.welnevo.gambit.model.Site;
import com.welnevo.gambit.model.Well;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
  private static final String DATABASE_NAME = "Gambit.sqlite";
  private static final int DATABASE_VERSION = 15;

  private Dao accountDao = null;
  private Dao environmentDao = null;
  private Dao siteDao = null;

  public DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Resets the four tables below to empty by dropping and recreating them. The Site table and its
   * rows are kept.
   */
  public void clearDatabase()  {
    try {
      TableUtils.dropTable(connectionSource, AccountWell.class, true);
      TableUtils.dropTable(connectionSource, Well.class, true);
      TableUtils.dropTable(connectionSource, Account.class, true);
      TableUtils.dropTable(connectionSource, Environment.class, true);
      TableUtils.createTable(connectionSource, AccountWell.class);
      TableUtils.createTable(connectionSource, Well.class);
      TableUtils.createTable(connectionSource, Account.class);
      TableUtils.createTable(connectionSource, Environment.class);
    } catch (SQLException e) {
      Log.errorWithException(DatabaseHelper.class.getName(),"exception during clearDatabase", e);
      throw new RuntimeException(e);
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns the Database Access Object (DAO) for our Account class. It will create it or just give the cached
   * value.
   */
  @NonNull
  public Dao<Account, Integer> getAccountDao() {
    // Cached after the first successful lookup. A failed lookup leaves the field unset, so the
    // next call tries again.
    if (accountDao == null) {
      try {
        accountDao = getDao(Account.class);
      } catch (java.sql.SQLException e) {
        e.printStackTrace();
      }
    }
    return accountDao;
  }

  /**
   * Returns the Database Access Object (DAO) for our Environment class. It will create it or just give the cached
   * value.
   */
  @NonNull
  public Dao<Environment, Integer> getEnvironmentDao() {
    if (environmentDao == null) {
      try {
        environmentDao = getDao(Environment.class);
      } catch (java.sql.SQLException e) {
        e.printStackTrace();
      }
    }
    return environmentDao;
  }

  /**
   * Returns the Database Access Object (DAO) for our Site class. It will create it or just give the cached
   * value.
   */
  @NonNull
  public Dao<Site, Integer> getSiteDao() {
    if (siteDao == null) {
      try {
        siteDao = getDao(Site.class);
      } catch (java.sql.SQLException e) {
        e.printStackTrace();
      }
    }
    return siteDao;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      TableUtils.createTable(connectionSource, Account.class);
      TableUtils.createTable(connectionSource, Environment.class);
      TableUtils.createTable(connectionSource, Site.class);
    } catch (SQLException e) {
      Log.errorWithException(DatabaseHelper.class.getName(),"Can't create database", e);
      throw new RuntimeException(e);
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    try {

      // SQL is only queued here and runs after the switch. So the TableUtils drops in case 1
      // happen before any queued statement; case 7 runs the statements queued so far first.
      List<String> updateCommands = new ArrayList<String>();

      // Each case falls through so that all later upgrade steps are applied too
      switch (oldVersion) {
        // Delete all tables and re-create a new set
        case 1:
          TableUtils.dropTable(connectionSource, AccountWell.class, true);
          TableUtils.dropTable(connectionSource, Well.class, true);
          TableUtils.dropTable(connectionSource, Account.class, true);
          TableUtils.dropTable(connectionSource, Environment.class, true);

          onCreate(sqLiteDatabase, connectionSource);

        case 2:
          updateCommands.add("alter table Well add column `pinned` INTEGER");

        case 3:
          updateCommands.add("drop table Well");
          updateCommands.add("drop table AccountWell");

        case 4:
        // Versions 4 and 5 share the same upgrade step.
        case 5:
          String command = String.format("alter table Site add column `%s` STRING", "serviceURL");
          updateCommands.add(command);

        case 6:
          updateCommands.add("alter table Account add column `prevMemoSearches` SERIALIZABLE");

        case 7:
          for (String queued : updateCommands) {
            sqLiteDatabase.execSQL(queued);
          }
          updateCommands.clear();
          TableUtils.dropTable(connectionSource, AccountWell.class, true);
          TableUtils.dropTable(connectionSource, Well.class, true);

        case 8:
        case 9:
          updateCommands.add("alter table Account add column `password` TEXT");

        // Add TraceDataHub URL field in sites
        case 10:
          updateCommands.add("alter table Site add column `traceDataHubURL` TEXT");

        // Add Analytics and Unleash Proxy URL fields in sites
        case 11:
          updateCommands.add("alter table Site add column `analyticsURL` TEXT");
        case 12:
          updateCommands.add("alter table Site add column `unleashProxyURL` TEXT");

        // Add Mobile Proxy URL field in sites
        case 13:
          updateCommands.add("alter table Site add column `mobileProxyURL` TEXT");

        // Add user number field in accounts and SSO URL field in sites
        case 14:
          updateCommands.add("alter table Account add column `userNumber` INTEGER");
          updateCommands.add("alter table Site add column `ssoBaseURL` TEXT");
      }

      // Statements run in the order the cases added them, oldest upgrade first.
      for (String command : updateCommands) {
        sqLiteDatabase.execSQL(command);
      }
    } catch (SQLException e) {
      Log.errorWithException(DatabaseHelper.class.getName(),"exception during onUpgrade", e);
      throw new RuntimeException(e);
    } catch (java.sql.SQLException e) {
      e.printStackTrace();
      throw new RuntimeException(e);
    }
  }
}
