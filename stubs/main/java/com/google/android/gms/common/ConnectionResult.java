package com.google.android.gms.common;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
