// Stand-in for MyFitnessPal's SDK class MfpWebError: a sign-in page that failed to load.
package com.myfitnesspal.android.sdk;

public class MfpWebError extends Exception {
}
