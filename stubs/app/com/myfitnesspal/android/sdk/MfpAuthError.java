// Stand-in for MyFitnessPal's SDK class MfpAuthError: a sign-in refused by the service.
package com.myfitnesspal.android.sdk;

public class MfpAuthError {
}
