package com.zf3.crashes.hockeyapp;

import android.app.Activity;

import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnResumeCalled;

import net.hockeyapp.android.b_2;
import net.hockeyapp.android.c.d;
import net.hockeyapp.android.c_2;
import net.hockeyapp.android.d_2;

import org.greenrobot.eventbus.Subscribe;

public class HockeyApp {
    private final String appId;
    private String userId;
    private d_2 crashListener;

    public HockeyApp(String appId, String userId) {
        this.appId = appId;
        // An empty userId is left as null. Unlike this, setUserId stores whatever it is given.
        if (userId != null && !userId.isEmpty()) {
            this.userId = userId;
        }

        crashListener = new d_2() {
            @Override
            public boolean a() {
                return true;
            }

            @Override
            public String b() {
                // Read at report time, so a later setUserId change applies to later reports.
                return HockeyApp.this.userId;
            }

            @Override
            public String c() {
                return getLogMessages();
            }
        };

        // Requires an activity already set on ServiceLocator; a null one throws at getApplication
        // below.
        Activity activity = ServiceLocator.getInstance().getActivity();

        c_2.a(activity, this.appId, crashListener);

        ServiceLocator.getInstance().getEventBus().register(this);

        d.a(activity.getApplication(), this.appId);

        CrashLogAttachment.register(activity, this.appId, this.userId, logFileName());
    }

    public String filesPath() {
        return b_2.g;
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
        // Re-run on every resume with the current activity, which may differ from the one used at
        // construction.
        c_2.a(ServiceLocator.getInstance().getActivity(), appId, crashListener);
    }

    private native String getLogMessages();
}
