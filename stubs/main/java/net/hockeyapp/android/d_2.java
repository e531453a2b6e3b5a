package net.hockeyapp.android;

/**
 * Stand-in for the crash-reporting SDK, which is not served; the crash service is not rebuilt.
 * The crash listener: a() sends crashes automatically, b() gives the user id, c() the description.
 */
public abstract class d_2 {
    public boolean a() {
        return false;
    }

    public String b() {
        return null;
    }

    public String c() {
        return null;
    }
}
