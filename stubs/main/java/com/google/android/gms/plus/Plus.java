package com.google.android.gms.plus;

/**
 * Stand-in for Play services (a sign-in service, not served and not rebuilt).
 */
public class Plus {
    public static final People PeopleApi = new People();
}
