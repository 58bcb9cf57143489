/*
 * Keeps account names and passwords in a one-table SQLite database whose primary key is username.
 * One helper is shared per application context. Find, save and delete each open the database on
 * the calling thread.
 */
package com.valnonor.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The accounts that logged in on this device.
 */
public class UserLoginInfoDao extends SQLiteOpenHelper {

	private static final String TABLE = "userlogininfo";
	private static UserLoginInfoDao instance;
	private final Context context;

	private UserLoginInfoDao(Context context) {
		super(context, "valnonor_user.db", null, 1);
		this.context = context;
	}

	public static synchronized UserLoginInfoDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Keying on the application context means callers may pass any activity and still get the
		// same helper, which never holds the activity itself.
		if (instance == null || instance.context != app) {
			instance = new UserLoginInfoDao(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created at version 1.
		db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean findUserLoginInfoByName(String username) {
		try (Cursor cursor = getReadableDatabase().query(TABLE, null, "username = ?",
				new String[]{username}, null, null, null)) {
			// True when at least one row matches; try-with-resources closes the cursor on every
			// path.
			return cursor.moveToFirst();
		}
	}

	public void saveUserLoginInfo(String username, String password) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		// insert returns -1 instead of throwing when the name already exists, so saving a known
		// name keeps its old password.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void deleteUserLoginByName(String username) {
		getWritableDatabase().delete(TABLE, "username = ?", new String[]{username});
	}
}
