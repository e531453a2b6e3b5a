package com.zf3.core;

import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import org.greenrobot.eventbus.j;

/**
 * Tracks pause and resume through bus events. A tracker built after the activity resumed reports
 * false until the next resume event.
 */
public class ResumeTracker {
    private boolean resumed = false;

    public ResumeTracker() {
        ServiceLocator.getInstance().getEventBus().a(this);
    }

    public boolean isResumed() {
        return resumed;
    }

    @j
    public void gameActivityOnDestroy(GameActivityOnDestroyCalled eventDestroy) {
        ServiceLocator.getInstance().getEventBus().c(this);
    }

    @j
    public void gameActivityOnPause(GameActivityOnPauseCalled eventPause) {
        resumed = false;
    }

    @j
    public void gameActivityOnResume(GameActivityOnResumeCalled eventResume) {
        resumed = true;
    }

}
