package com.Galmetix.bodyfa2t.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/** Contract of the weighings table served by UserLibProvider. */
public final class Weight {
	public static final class WeightColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + UserLib.AUTHORITY + "/weights");
	}
}
