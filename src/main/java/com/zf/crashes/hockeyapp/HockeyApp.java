package com.zf.crashes.hockeyapp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.zf.ActivityLifecycleListener;

import net.hockeyapp.android.b_2;
import net.hockeyapp.android.d_2;

/**
 * Every setup step below depends on APP_ID, so an empty APP_ID leaves this listener doing nothing.
 */
public class HockeyApp implements ActivityLifecycleListener {
    private static final String APP_ID;
    private final Context context;

    public HockeyApp(Activity activity) {
        super();
        context = activity;

        if (!APP_ID.isEmpty()) {
            // Only this first call is gated on API level 14; the remaining steps run on every
            // level.
            if (Build.VERSION.SDK_INT >= 14) {
                net.hockeyapp.android.c.d.a(activity, activity.getApplication(), APP_ID);
            }

            net.hockeyapp.android.c_2.a(activity, APP_ID, new CrashListener());

            b_2.a(activity);
            // Reads b_2.e_3 only after b_2.a(activity) has run.
            setUpBreakpad(b_2.e_3);

            NativeCrashManager.handleDumpFiles(activity, APP_ID);
        }
    }

    @Override
    public void zOnResume() {
        if (!APP_ID.isEmpty()) {
            net.hockeyapp.android.c_2.a(context, APP_ID);
        }
    }

    @Override
    public void zOnDestroy() {
    }

    @Override
    public void zOnPause() {
    }

    public class CrashListener extends d_2 {
        @Override
        public boolean a() {
            return true;
        }
    }

    /**
     * Calling it throws UnsatisfiedLinkError unless a loaded native library provides it.
     */
    private native void setUpBreakpad(String result);

    static {
        if ("release".equals("release")) {
        }
        APP_ID = "YOUR_HOCKEYAPP_APP_ID";
    }
}
