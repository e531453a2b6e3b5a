/*
 * Checks both ThreadDispatcher implementations. GL work runs on the GL thread of the view that a
 * set-up GameActivity registers, or is dropped with a logged error when there is none. UI work
 * runs on the main looper, and each manager replaces the other as the registered dispatcher.
 * Native UI callbacks run on the main thread, once per request.
 */
package com.zf3.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.zf3.core.GameActivity;
import com.zf3.core.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.engine.NativeRecorder;

@RunWith(RobolectricTestRunner.class)
public class ThreadManagersTest {
    private final ServiceLocator locator = ServiceLocator.getInstance();

    @Before
    public void setUp() {
        // Reset clears registered services, so the GL test without an activity really has no view.
        locator.reset();
        NativeRecorder.clear();
    }

    @Test
    public void glRunnableRunsOnTheGlThreadOfTheRegisteredView() throws InterruptedException {
        // Setting up the activity registers the GLSurfaceView that the dispatchers look up.
        Robolectric.buildActivity(GameActivity.class).setup();
        for (ThreadDispatcher dispatcher : Arrays.asList(new DefaultThreadManager(), new AndroidThreadManager(1))) {
            CountDownLatch ran = new CountDownLatch(1);
            String[] thread = new String[1];
            dispatcher.runOnGlThread(() -> {
                thread[0] = Thread.currentThread().getName();
                ran.countDown();
            });
            // The GL thread runs apart from the test thread, so the test waits up to five seconds
            // for the latch.
            assertTrue(ran.await(5, TimeUnit.SECONDS));
            assertTrue(thread[0], thread[0].startsWith("GLThread"));
        }
    }

    @Test
    public void glRunnableIsDroppedWithAnErrorWithoutAView() {
        boolean[] ran = {false};
        new DefaultThreadManager().runOnGlThread(() -> ran[0] = true);
        new AndroidThreadManager(1).runOnGlThread(() -> ran[0] = true);
        assertFalse(ran[0]);
        // Each manager logs under its own tag, Lifecycle for the default one and Threads for the
        // Android one, in the order they were called.
        assertEquals("ERROR Lifecycle: Failed to run operation on the GL thread.\n"
                + "ERROR Threads: Failed to run operation on the GL thread.\n", NativeRecorder.logMessages());
    }

    @Test
    public void uiRunnableRunsOnTheMainLooper() {
        for (ThreadDispatcher dispatcher : Arrays.asList(new DefaultThreadManager(), new AndroidThreadManager(1))) {
            Looper[] looper = new Looper[1];
            dispatcher.runOnUiThread(() -> looper[0] = Looper.myLooper());
            // Posted work runs only once the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(Looper.getMainLooper(), looper[0]);
        }
    }

    @Test
    public void eachManagerReplacesTheOtherAsDispatcher() {
        DefaultThreadManager.register();
        assertTrue(locator.getService(ThreadDispatcher.class) instanceof DefaultThreadManager);
        // Constructing the manager registers it, replacing the default one.
        AndroidThreadManager manager = new AndroidThreadManager(5);
        assertSame(manager, locator.getService(ThreadDispatcher.class));
        DefaultThreadManager.register();
        assertTrue(locator.getService(ThreadDispatcher.class) instanceof DefaultThreadManager);
    }

    @Test
    public void requestUICallbackFetchesOnTheMainThreadOncePerCall() {
        AndroidThreadManager manager = new AndroidThreadManager(42);
        manager.requestUICallback();
        manager.requestUICallback();
        // Requests are only posted, so nothing reaches the native side until the main looper runs;
        // two requests then give two calls, each with the handle 42.
        assertTrue(NativeRecorder.calls().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fetchAndRunQueuedUIOperations 42 on main",
                "fetchAndRunQueuedUIOperations 42 on main"), NativeRecorder.calls());
    }
}
