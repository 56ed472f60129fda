/*
 * Keeps users and weighings in one SQLite database and serves them through content URIs. MATCHER
 * sorts each URI into a table and, for the numbered forms, an id. query and update then turn that
 * id into a leading "?" argument through table() and withId(). insert and delete take only the
 * bare table URIs. Each write notifies observers of the whole table's URI, which is also the URI
 * every returned cursor watches.
 */
package com.Galmetix.bodyfa2t.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/** Content provider of the users and weighings tables, kept in one SQLite database. */
public class UserLibProvider extends ContentProvider {
	private static final String DATABASE_NAME = "userlib.db";
	private static final int DATABASE_VERSION = 1;
	private static final String USERS_TABLE = "users";
	private static final String WEIGHTS_TABLE = "weights";

	private static final int USERS = 1;
	private static final int USER_ID = 2;
	private static final int WEIGHTS = 3;
	private static final int WEIGHT_ID = 4;

	/**
	 * '#' matches only a numeric segment, so "weights/7" gives WEIGHT_ID but "weights/abc" gives
	 * NO_MATCH, which table() rejects with IllegalArgumentException.
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(UserLib.AUTHORITY, USERS_TABLE, USERS);
		MATCHER.addURI(UserLib.AUTHORITY, USERS_TABLE + "/#", USER_ID);
		MATCHER.addURI(UserLib.AUTHORITY, WEIGHTS_TABLE, WEIGHTS);
		MATCHER.addURI(UserLib.AUTHORITY, WEIGHTS_TABLE + "/#", WEIGHT_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + USERS_TABLE + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "token TEXT,"
					+ "weight INTEGER,"
					+ "title TEXT,"
					+ "password TEXT,"
					+ "gender INTEGER,"
					+ "birthday TEXT,"
					+ "height TEXT,"
					+ "gole TEXT,"
					+ "creatdate TEXT,"
					+ "last TEXT DEFAULT '0',"
					+ "lastdate TEXT,"
					+ "flag TEXT DEFAULT '0',"
					+ "fit INTEGER)");
			db.execSQL("CREATE TABLE " + WEIGHTS_TABLE + " ("
					+ "_id INTEGER PRIMARY KEY,"
					+ "user INTEGER,"
					+ "date TEXT,"
					+ "current TEXT,"
					+ "bmi TEXT,"
					+ "bodyfat TEXT,"
					+ "bodywater TEXT,"
					+ "bone TEXT,"
					+ "muscle TEXT,"
					+ "formular TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops rather than migrates, so any change of DATABASE_VERSION loses every user and
			// weighing.
			db.execSQL("DROP TABLE IF EXISTS " + USERS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + WEIGHTS_TABLE);
			onCreate(db);
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		switch (MATCHER.match(uri)) {
		case USER_ID:
			// concatenateWhere gives "(_id = ?) AND (selection)", or just "_id = ?" when selection
			// is empty, so the id's argument must come first, which is where withId puts it.
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = withId(uri, selectionArgs);
			break;
		// Here the number is a user id, not a row id: "weights/1" returns every weighing of user
		// 1, which is how the chart screens read a history.
		case WEIGHT_ID:
			selection = DatabaseUtils.concatenateWhere("user = ?", selection);
			selectionArgs = withId(uri, selectionArgs);
			break;
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// The whole table's URI is watched, so a write through either URI form reaches this
		// cursor.
		c.setNotificationUri(getContext().getContentResolver(), contentUri(table));
		// Runs the query now, as a device's ContentResolver does, so later writes don't change it.
		c.getCount();
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = MATCHER.match(uri);
		// Numbered URIs are refused; the new row's id comes back appended to the table URI, for
		// example "weights/4".
		if (match != USERS && match != WEIGHTS)
			throw new IllegalArgumentException("Unknown URI " + uri);
		String table = table(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId = db.insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure instead of throwing.
		if (rowId < 0)
			throw new SQLException("Failed to insert row into " + uri);
		getContext().getContentResolver().notifyChange(contentUri(table), null);
		return ContentUris.withAppendedId(contentUri(table), rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		// Only bare table URIs are accepted, so a delete is narrowed by selection alone; a null
		// selection empties the whole table.
		if (match != USERS && match != WEIGHTS)
			throw new IllegalArgumentException("Unknown URI " + uri);
		String table = table(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(table, selection, selectionArgs);
		// Observers are told even when no row matched.
		getContext().getContentResolver().notifyChange(contentUri(table), null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String table = table(uri);
		int match = MATCHER.match(uri);
		// Unlike query, a numbered weights URI here means the row's own _id, not its user.
		if (match == USER_ID || match == WEIGHT_ID) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = withId(uri, selectionArgs);
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.update(table, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(contentUri(table), null);
		return count;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case USERS:
		case USER_ID:
			return USERS_TABLE;
		case WEIGHTS:
		case WEIGHT_ID:
			return WEIGHTS_TABLE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * Any table name other than users maps to the weights URI; only the two names from table()
	 * reach here.
	 */
	private static Uri contentUri(String table) {
		return USERS_TABLE.equals(table) ? UserLib.UserColumns.CONTENT_URI
				: Weight.WeightColumns.CONTENT_URI;
	}

	/**
	 * Prepends the URI's last segment to the caller's arguments: "users/3" with {"x"} gives {"3",
	 * "x"}, and with null arguments it gives {"3"}.
	 */
	private static String[] withId(Uri uri, String[] selectionArgs) {
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getLastPathSegment();
		if (n > 0)
			System.arraycopy(selectionArgs, 0, args, 1, n);
		return args;
	}
}
