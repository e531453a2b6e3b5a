package net.hockeyapp.android;

/**
 * Stand-in for the crash-reporting SDK, which is not served; the crash service is not rebuilt.
 * Holds the SDK's files path, set when crash reporting is registered.
 */
public class b_2 {
    public static String g;
}
