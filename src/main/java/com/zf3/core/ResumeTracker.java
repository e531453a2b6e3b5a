/*
 * Tracks whether the game activity is resumed by listening on the shared event bus for pause and
 * resume events, and unregisters itself when the destroy event arrives.
 */
package com.zf3.core;

import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.core.events.GameActivityOnPauseCalled;
import com.zf3.core.events.GameActivityOnResumeCalled;

import org.greenrobot.eventbus.Subscribe;

public class ResumeTracker {
    /**
     * Starts false, so a tracker built while the activity is already running reports not resumed
     * until the next resume event arrives.
     */
    private boolean resumed = false;

    public ResumeTracker() {
        ServiceLocator.getInstance().getEventBus().register(this);
    }

    public boolean isResumed() {
        return resumed;
    }

    @Subscribe
    public void gameActivityOnDestroy(GameActivityOnDestroyCalled eventDestroy) {
        ServiceLocator.getInstance().getEventBus().unregister(this);
    }

    @Subscribe
    public void gameActivityOnPause(GameActivityOnPauseCalled eventPause) {
        resumed = false;
    }

    @Subscribe
    public void gameActivityOnResume(GameActivityOnResumeCalled eventResume) {
        resumed = true;
    }

}
