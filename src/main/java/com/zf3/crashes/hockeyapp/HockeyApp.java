/*
 * Sets up HockeyApp crash reporting, metrics and crash-log attachments for the activity held by
 * the service locator, so that activity must be set before construction. Crashes upload
 * automatically with the user id and log text fetched from native code. Each activity resume event
 * registers the crash manager again; cleanup unregisters from the event bus.
 */
package com.zf3.crashes.hockeyapp;

import android.app.Activity;

import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnResumeCalled;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.metrics.MetricsManager;

import org.greenrobot.eventbus.Subscribe;

public class HockeyApp {
    private final String appId;
    private String userId;
    private CrashManagerListener crashListener;

    public HockeyApp(String appId, String userId) {
        this.appId = appId;
        // A null or empty id leaves userId null, so reports carry no user id until setUserId is
        // called.
        if (userId != null && !userId.isEmpty()) {
            this.userId = userId;
        }

        crashListener = new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }

            @Override
            public String getUserID() {
                // Reads the field when a report is built, so later setUserId calls affect
                // subsequent reports.
                return HockeyApp.this.userId;
            }

            @Override
            public String getDescription() {
                return getLogMessages();
            }
        };

        Activity activity = ServiceLocator.getInstance().getActivity();

        CrashManager.register(activity, this.appId, crashListener);

        ServiceLocator.getInstance().getEventBus().register(this);

        MetricsManager.register(activity.getApplication(), this.appId);

        // Receives the user id as it is now; a later setUserId does not reach this registration.
        CrashLogAttachment.register(activity, this.appId, this.userId, logFileName());
    }

    public String filesPath() {
        return Constants.FILES_PATH;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String logFileName() {
        return "description_log.txt";
    }

    public void cleanup() {
        ServiceLocator.getInstance().getEventBus().unregister(this);
    }

    @Subscribe
    public void onApplicationDidResume(GameActivityOnResumeCalled event) {
        CrashManager.register(ServiceLocator.getInstance().getActivity(), appId, crashListener);
    }

    private native String getLogMessages();
}
