package com.google.android.gms.common.api;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 */
public interface Result {
    Status getStatus();
}
