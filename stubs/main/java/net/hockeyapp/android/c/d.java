package net.hockeyapp.android.c;

import android.app.Application;

/**
 * Stand-in for the crash-reporting SDK, which is not served; the crash service is not rebuilt.
 * Registers usage metrics and keeps the application and app id it was given.
 */
public class d {
    public static Application application;
    public static String appId;

    public static void a(Application application, String appId) {
        d.application = application;
        d.appId = appId;
    }
}
