/*
 * Stores saved login accounts in a one-table SQLite database keyed by username. Rows come back
 * newest first by a loginTime column that toValues stamps on every insert or update. All reads go
 * through one query helper that maps rows to AccountInfo.
 */
package com.weldeno.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldeno.moduel.login.AccountInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号表，最近登录的账号排在最前
 */
class UserDbHelper extends SQLiteOpenHelper {

	private static final String TABLE = "users";

	UserDbHelper(Context context) {
		// The schema is at version 1 and onUpgrade is empty, so a version bump keeps the old table
		// unchanged.
		super(context, "us_db.dat", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT, authToken TEXT,"
				+ " loginType INTEGER, loginTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void clearAll() {
		getWritableDatabase().delete(TABLE, null, null);
	}

	/** 新账号，已有同名账号时替换 */
	void insertUser(AccountInfo user) {
		SQLiteDatabase db = getWritableDatabase();
		// CONFLICT_REPLACE removes the row with the same username and inserts the new one, so a
		// duplicate name replaces the old row instead of failing.
		db.insertWithOnConflict(TABLE, null, toValues(db, user), SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 更新账号并排到最前，没有时新增 */
	void updateUser(AccountInfo user) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = toValues(db, user);
		// Tries an update first and inserts only when no row has that name.
		if (db.update(TABLE, values, "username = ?", new String[] { user.username }) == 0) {
			db.insert(TABLE, null, values);
		}
	}

	AccountInfo findUser(String userName) {
		List<AccountInfo> users = query("username = ?", new String[] { userName });
		// username is the primary key, so at most one row can match.
		return users.isEmpty() ? null : users.get(0);
	}

	List<AccountInfo> listAll() {
		return query(null, null);
	}

	void removeUser(String userName) {
		getWritableDatabase().delete(TABLE, "username = ?", new String[] { userName });
	}

	private List<AccountInfo> query(String selection, String[] args) {
		List<AccountInfo> users = new ArrayList<AccountInfo>();
		// A null selection returns all rows, and every result is ordered by loginTime from newest
		// to oldest.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "loginTime DESC");
		while (c.moveToNext()) {
			AccountInfo u = new AccountInfo();
			u.username = c.getString(c.getColumnIndex("username"));
			u.password = c.getString(c.getColumnIndex("password"));
			u.authToken = c.getString(c.getColumnIndex("authToken"));
			u.loginType = c.getInt(c.getColumnIndex("loginType"));
			users.add(u);
		}
		c.close();
		return users;
	}

	/** loginTime always grows, so the account saved last comes first even within one millisecond */
	private ContentValues toValues(SQLiteDatabase db, AccountInfo user) {
		Cursor c = db.rawQuery("SELECT MAX(loginTime) FROM " + TABLE, null);
		// MAX over an empty table yields NULL, which getLong reads as 0.
		long last = c.moveToFirst() ? c.getLong(0) : 0;
		c.close();
		ContentValues values = new ContentValues();
		values.put("username", user.username);
		values.put("password", user.password);
		values.put("authToken", user.authToken);
		values.put("loginType", user.loginType);
		// For example, a last loginTime of 1000 and a current time of 1000 give 1001.
		values.put("loginTime", Math.max(System.currentTimeMillis(), last + 1));
		return values;
	}
}
