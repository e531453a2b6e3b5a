package com.google.android.gms.common.api;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 */
public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
}
