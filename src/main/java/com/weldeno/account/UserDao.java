/*
 * Static facade over the account database. Each public operation builds a short-lived instance
 * whose helper reaches the file through ExternalDbContext, makes one call and closes the helper.
 * The file location comes from getDbPath, which ExternalDbContext also uses, so both agree on the
 * path under external storage. The private instance methods only forward to UserDbHelper.
 */
package com.weldeno.account;

import android.content.Context;
import android.os.Environment;

import com.weldeno.moduel.login.AccountInfo;

import java.io.File;
import java.util.List;

public class UserDao {

	private UserDbHelper dbHelper;

	private UserDao(Context context) {
		// Wrapping the context makes the helper's database resolve to getDbPath rather than to the
		// app's private database directory.
		ExternalDbContext dbCtx = new ExternalDbContext(context);
		dbHelper = new UserDbHelper(dbCtx);
	}

	private void clearAll() {
		dbHelper.clearAll();
	}

	public static void clearUsers(Context context) {
		UserDao instance = new UserDao(context);
		instance.clearAll();
		instance.close();
	}

	public static boolean dbExists(Context context) {
		String path = getDbPath(context);
		File dbFile = new File(path);
		// Only checks that a file exists at that path; an empty file left by
		// ExternalDbContext.getDatabasePath also counts.
		return dbFile.exists();
	}

	public static void saveUsers(Context context, List<AccountInfo> users) {
		// A null list does nothing; each entry goes through updateUser, not insertUser, and all
		// entries share one open helper.
		if (users != null) {
			UserDao instance = new UserDao(context);
			for (AccountInfo u : users) {
				instance.updateUser(u);
			}
			instance.close();
		}
	}

	public static void saveUser(Context context, AccountInfo user) {
		UserDao instance = new UserDao(context);
		instance.insertUser(user);
		instance.close();
	}

	public static void updateUser(Context context, AccountInfo user) {
		UserDao instance = new UserDao(context);
		instance.updateUser(user);
		instance.close();
	}

	public static AccountInfo findUserByName(Context context, String name) {
		UserDao instance = new UserDao(context);
		AccountInfo u = instance.findUser(name);
		instance.close();

		return u;
	}

	public static List<AccountInfo> listUsers(Context context) {
		UserDao instance = new UserDao(context);
		List<AccountInfo> users = instance.listAll();
		instance.close();

		return users;
	}

	public static void removeUserByName(Context context, String name) {
		UserDao instance = new UserDao(context);
		instance.removeUser(name);
		instance.close();
	}

	private void insertUser(AccountInfo user) {
		dbHelper.insertUser(user);
	}

	private void updateUser(AccountInfo user) {
		dbHelper.updateUser(user);
	}

	private AccountInfo findUser(String userName) {
		return dbHelper.findUser(userName);
	}

	private List<AccountInfo> listAll() {
		return dbHelper.listAll();
	}

	private void close() {
		dbHelper.close();
	}

	private void removeUser(String userName) {
		dbHelper.removeUser(userName);
	}

	static String getDbPath(Context context) {
		// The context is not used: the result is the external storage root joined with a fixed
		// hidden directory and file name, the same for every call.
		String sep = File.separator;
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String dbPath = new StringBuilder().append(sdcard).append(sep)
				.append(".com.weldeno.db").append(sep).append("us_db.dat")
				.toString();
		return dbPath;
	}
}
