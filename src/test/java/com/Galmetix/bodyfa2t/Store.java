package com.Galmetix.bodyfa2t;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.Galmetix.bodyfa2t.provider.UserLib;
import com.Galmetix.bodyfa2t.provider.Weight;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: writes and reads the app's users and weighings through its provider, and starts the
 * user list as the phone would, with BLE and the Bluetooth service's binder.
 */
final class Store {

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** A user born 1990-1-1, male, activity level 2, created on 2000-01-01. */
	static void user(String title, String password, int unit, String height, String goal, String token) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("password", password);
		v.put("weight", unit);
		v.put("height", height);
		v.put("gole", goal);
		v.put("token", token);
		v.put("gender", 0);
		v.put("birthday", "1990-1-1");
		v.put("creatdate", "2000-01-01");
		v.put("fit", 2);
		resolver().insert(UserLib.UserColumns.CONTENT_URI, v);
	}

	static void weighing(int user, String date, String current, String bmi, String bodyfat) {
		ContentValues v = new ContentValues();
		v.put("user", user);
		v.put("date", date);
		v.put("current", current);
		v.put("bmi", bmi);
		v.put("bodyfat", bodyfat);
		v.put("bodywater", "0.55");
		v.put("bone", "3");
		v.put("muscle", "0.4");
		v.put("formular", "1203");
		resolver().insert(Weight.WeightColumns.CONTENT_URI, v);
	}

	/** The rows of uri, sorted by _id, with the given columns. */
	static Cursor rows(Uri uri, String... columns) {
		Cursor c = resolver().query(uri, columns, null, null, "_id ASC");
		c.moveToFirst();
		return c;
	}

	static MainActivity main() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
	}

	/** All rows of c: columns joined with '|', rows with ' '. */
	static String all(Cursor c) {
		StringBuilder s = new StringBuilder();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				s.append(i > 0 ? "|" : s.length() > 0 ? " " : "").append(c.getString(i));
			}
		}
		c.close();
		return s.toString();
	}
}
