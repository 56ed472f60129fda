// Stand-in for MyFitnessPal's SDK class MyFitnessPal: asks the host for the sign-in and reads its answer.
package com.myfitnesspal.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

public class MyFitnessPal {
	private final String clientId;
	private int requestCode;
	private MfpAuthListener listener;

	public MyFitnessPal(String clientId) {
		this.clientId = clientId;
	}

	/** Sends an ACTION_VIEW intent to the sign-in page for a result; the host answers it. */
	public void authorize(Activity activity, int requestCode, Scope scope, ResponseType responseType,
			MfpAuthListener listener) {
		this.requestCode = requestCode;
		this.listener = listener;
		Uri uri = Uri.parse("https://www.myfitnesspal.com/oauth2/authorize").buildUpon()
				.appendQueryParameter("client_id", clientId)
				.appendQueryParameter("scope", scope.name().toLowerCase(Locale.ROOT))
				.appendQueryParameter("response_type", responseType.name().toLowerCase(Locale.ROOT))
				.build();
		activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), requestCode);
	}

	/** An access_token in the query of data's URI completes the sign-in; anything else cancels it. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode)
			return;
		Bundle params = new Bundle();
		Uri uri = data == null ? null : data.getData();
		if (uri != null && uri.isHierarchical()) {
			for (String name : uri.getQueryParameterNames())
				params.putString(name, uri.getQueryParameter(name));
		}
		if (params.getString("access_token") != null)
			listener.onComplete(params);
		else
			listener.onCancel(params);
	}
}
