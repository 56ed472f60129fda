package com.Galmetix.bodyfa2t.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract of the users table served by UserLibProvider. */
public final class UserLib {
	public static final String AUTHORITY = "com.Galmetix.bodyfa2t.provider";

	public static final class UserColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/users");
	}
}
