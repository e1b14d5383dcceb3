/*
 * Robolectric checks of UserDao's local account list and of LegacyDbMigrator. saveUser and
 * updateUser both insert a new name or overwrite an existing one, and listUsers puts the latest
 * write first. The migrator copies the legacy SQLite user table only on its first run, skipping
 * rows with an empty name, and keeps their login date order.
 */
package com.weldeno.account;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.weldeno.moduel.login.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** Local accounts: upsert, newest-first order and the legacy database's migration. */
@RunWith(RobolectricTestRunner.class)
public class CoreAccountRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedAccountsAreUpsertedAndListedNewestFirst() {
		UserDao.saveUser(context, account("a", "1"));
		UserDao.saveUser(context, account("b", "1"));
		UserDao.updateUser(context, account("a", "2"));
		UserDao.updateUser(context, account("c", "1"));

		// Writes went a, b, a, c: c is newest and the update moved a ahead of b.
		assertEquals("c a b", names(UserDao.listUsers(context)));
		// The update replaced a's password instead of adding a second a.
		assertEquals("2", UserDao.findUserByName(context, "a").password);

		UserDao.saveUser(context, account("b", "3"));
		UserDao.removeUserByName(context, "c");
		// Saving b again moves it to the front, and c is gone.
		assertEquals("b a", names(UserDao.listUsers(context)));
		assertEquals("3", UserDao.findUserByName(context, "b").password);
	}

	@Test
	public void legacyAccountsAreMigratedOnce() {
		File old = new File(Environment.getExternalStorageDirectory(), "database/caohua_Liter_data.db");
		old.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(old, null);
		db.execSQL("CREATE TABLE user_info (name TEXT, pwd TEXT, logindate INTEGER)");
		// The row with an empty name is not migrated; the others come out by logindate, 2 before
		// 1.
		db.execSQL("INSERT INTO user_info VALUES ('late', 'p2', 2), ('', 'p0', 0), ('early', 'p1', 1)");
		db.close();

		assertTrue(new LegacyDbMigrator(context).migrateOldDb());
		List<AccountInfo> users = UserDao.listUsers(context);
		assertEquals("late early", names(users));
		assertEquals("p2", users.get(0).password);

		UserDao.removeUserByName(context, "late");
		// A second run returns false and does not bring back the removed account.
		assertFalse(new LegacyDbMigrator(context).migrateOldDb());
		assertEquals("early", names(UserDao.listUsers(context)));
	}

	private static AccountInfo account(String name, String password) {
		AccountInfo user = new AccountInfo();
		user.username = name;
		user.password = password;
		return user;
	}

	private static String names(List<AccountInfo> users) {
		StringBuilder b = new StringBuilder();
		for (AccountInfo u : users) {
			// Puts a single space between names and none before the first.
			b.append(b.length() == 0 ? "" : " ").append(u.username);
		}
		return b.toString();
	}
}
