/*
 * Copies saved login accounts from an older database file on external storage into the current
 * user database, at most once per install. migrateOldDb decides whether to run, readOldUsers pulls
 * rows from the old file, and UserDao.saveUsers writes the ones with a username. The method
 * returns true only when at least one account was carried over; every early exit and every
 * exception gives false.
 */
package com.weldeno.account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.weldeno.moduel.login.AccountInfo;
import com.weldeno.util.WeldenoLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LegacyDbMigrator {

	private Context context;

	public LegacyDbMigrator(Context context) {
		this.context = context;
	}

	public boolean migrateOldDb() {
		boolean hasOld = false;
		try {
			// An existing current database means there is nothing to migrate.
			if (UserDao.dbExists(context)) {
				return false;
			}

			if (UserPrefs.isOld(context)) {
				return false;
			}

			// The flag is set before any work, so even a failed attempt keeps the migration from
			// running again.
			UserPrefs.markOld(context);

			// The current table is emptied before copying, so only migrated accounts remain.
			UserDao.clearUsers(context);

			String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
			String path = new StringBuilder().append(sdcard).append("/database/caohua_Liter_data.db").toString();
			File dbFile = new File(path);
			if (!dbFile.exists()) {
				return false;
			}

			SQLiteDatabase oldDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
			List<AccountInfo> users = readOldUsers(oldDb);
			if (users != null && users.size() > 0) {
				String userName;
				List<AccountInfo> newUsers = null;
				for (AccountInfo u : users) {
					userName = u.username;
					// Rows with an empty or null username are dropped; if all are dropped,
					// newUsers stays null, saveUsers does nothing and false is returned.
					if (!TextUtils.isEmpty(userName)) {
						if (newUsers == null) {
							newUsers = new ArrayList<>();
						}
						newUsers.add(u);
						hasOld = true;
					}
				}

				UserDao.saveUsers(context, newUsers);
			} else {
				return false;
			}
		} catch (Exception ex) {
			WeldenoLog.logError("check old db:" + ex.getMessage());
			hasOld = false;
		}
		return hasOld;
	}

	private List<AccountInfo> readOldUsers(SQLiteDatabase oldDb) {
		List<AccountInfo> result = null;

		if (oldDb != null) {
			Cursor c = null;
			try {
				// Ascending order with limit 5 keeps the five rows with the earliest logindate.
				c = oldDb.rawQuery("Select * From user_info order by logindate asc limit 5", null);
				AccountInfo u;
				while (c != null && c.moveToNext()) {
					u = new AccountInfo();
					u.username = c.getString(c.getColumnIndex("name"));
					u.password = c.getString(c.getColumnIndex("pwd"));
					if (result == null) {
						result = new ArrayList<>();
					}
					result.add(u);
				}
			} catch (Exception ex) {
				// On a read error the rows read so far are still returned, or null if there were
				// none.
				WeldenoLog.logError("read old info:" + ex.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
				// The database is closed here, so the caller must not use oldDb after this method
				// returns.
				oldDb.close();
			}
		}

		return result;
	}
}
