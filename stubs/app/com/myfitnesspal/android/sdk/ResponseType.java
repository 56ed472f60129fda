// Stand-in for MyFitnessPal's SDK class ResponseType: what a sign-in answers with.
package com.myfitnesspal.android.sdk;

public enum ResponseType {
	Token
}
