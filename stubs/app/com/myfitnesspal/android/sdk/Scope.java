// Stand-in for MyFitnessPal's SDK class Scope: what a sign-in grants.
package com.myfitnesspal.android.sdk;

public enum Scope {
	Diary
}
