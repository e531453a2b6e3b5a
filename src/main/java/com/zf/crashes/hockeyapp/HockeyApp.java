/*
 * Starts crash reporting when an activity is created, and on SDK 14 and later also usage metrics.
 * It then installs a native crash handler that writes into the library's files path, and submits
 * any native dump files already waiting. Each resume registers the crash manager again, while
 * pause and destroy do nothing.
 */
package com.zf.crashes.hockeyapp;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.zf.ActivityLifecycleListener;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.metrics.MetricsManager;

public class HockeyApp implements ActivityLifecycleListener {
    private static final String APP_ID = "YOUR_HOCKEYAPP_APP_ID";
    private final Context context;

    public HockeyApp(Activity activity) {
        context = activity;

        // When APP_ID is empty nothing is registered, and zOnResume checks the same condition, so
        // the whole class does nothing.
        if (!APP_ID.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 14) {
                MetricsManager.register(activity, activity.getApplication(), APP_ID);
            }

            CrashManager.register(activity, APP_ID, new CrashListener());

            Constants.loadFromContext(activity);
            // Reads Constants.FILES_PATH only after Constants.loadFromContext(activity) has run.
            setUpBreakpad(Constants.FILES_PATH);

            NativeCrashManager.handleDumpFiles(activity, APP_ID);
        }
    }

    @Override
    public void zOnResume() {
        if (!APP_ID.isEmpty()) {
            CrashManager.register(context, APP_ID);
        }
    }

    @Override
    public void zOnDestroy() {
    }

    @Override
    public void zOnPause() {
    }

    public class CrashListener extends CrashManagerListener {
        @Override
        public boolean shouldAutoUploadCrashes() {
            // Returning true makes the crash manager send stored reports without asking the user
            // first.
            return true;
        }
    }

    private native void setUpBreakpad(String filesPath);
}
