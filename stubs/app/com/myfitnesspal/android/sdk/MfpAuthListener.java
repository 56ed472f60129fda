// Stand-in for MyFitnessPal's SDK class MfpAuthListener: the outcomes of a sign-in.
package com.myfitnesspal.android.sdk;

import android.os.Bundle;

public interface MfpAuthListener {
	void onComplete(Bundle params);

	void onMfpError(MfpAuthError e);

	void onError(MfpWebError e);

	void onCancel(Bundle params);
}
