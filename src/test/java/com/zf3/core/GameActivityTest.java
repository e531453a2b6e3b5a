/*
 * Launches GameActivity under Robolectric and checks what it leaves in ServiceLocator, that pause
 * and resume reach the bus, and that activity results are forwarded unchanged. The test subscribes
 * itself to the bus only around the single result call. It ends by destroying the activity and
 * checking that a ResumeTracker has unregistered.
 */
package com.zf3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.zf.events.activity.ActivityResultEvent;
import com.zf3.threads.DefaultThreadManager;
import com.zf3.threads.ThreadDispatcher;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Collects the events delivered to onResult while the test is registered.
     */
    private final List<ActivityResultEvent> results = new ArrayList<>();

    /**
     * EventBus finds this method by the annotation and routes events to it by the parameter type.
     */
    @Subscribe
    public void onResult(ActivityResultEvent event) {
        results.add(event);
    }

    @Before
    public void setUp() {
        // The locator is a shared singleton, so it is reset to drop state left by other tests.
        ServiceLocator.getInstance().reset();
    }

    @Test
    public void launchRegistersServicesAndLifecycleReachesTheBus() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        ServiceLocator locator = ServiceLocator.getInstance();

        assertSame(activity, locator.getActivity());
        // With no app context set beforehand, the locator takes the activity's application
        // context.
        assertSame(activity.getApplicationContext(), locator.getAppContext());
        assertEquals("com.zf3.game", activity.getPackageName());
        GLSurfaceView view = locator.getService(GLSurfaceView.class);
        assertNotNull(view);
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(locator.getService(ThreadDispatcher.class) instanceof DefaultThreadManager);

        // The tracker is created after launch and starts not resumed, so it learns the state only
        // from later events.
        ResumeTracker tracker = new ResumeTracker();
        assertFalse(tracker.isResumed());
        controller.pause();
        assertFalse(tracker.isResumed());
        controller.resume();
        assertTrue(tracker.isResumed());

        locator.getEventBus().register(this);
        Intent data = new Intent("answer");
        // Default EventBus delivery runs on the posting thread, so the event is already collected
        // when the test unregisters.
        activity.onActivityResult(7, Activity.RESULT_OK, data);
        locator.getEventBus().unregister(this);
        assertEquals(1, results.size());
        assertEquals(7, results.get(0).requestCode);
        assertEquals(Activity.RESULT_OK, results.get(0).resultCode);
        assertSame(data, results.get(0).data);

        controller.pause().stop().destroy();
        // Destroying the activity leaves the tracker unregistered from the bus.
        assertFalse(locator.getEventBus().isRegistered(tracker));
    }
}
