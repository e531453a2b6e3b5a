package net.hockeyapp.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting SDK, which is not served; the crash service is not rebuilt.
 * Registers crash reporting and keeps what was registered last, so a run can see it.
 */
public class c_2 {
    public static Context context;
    public static String appId;
    public static d_2 listener;

    public static void a(Context context, String appId, d_2 listener) {
        b_2.g = context.getFilesDir().getAbsolutePath();
        c_2.context = context;
        c_2.appId = appId;
        c_2.listener = listener;
    }
}
