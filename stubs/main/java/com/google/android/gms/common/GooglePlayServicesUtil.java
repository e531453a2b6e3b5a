package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 * The stand-in is always available.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
