package com.zf3.crashes.hockeyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zf3.core.GameActivity;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.GameActivityOnResumeCalled;

import net.hockeyapp.android.b_2;
import net.hockeyapp.android.c.d;
import net.hockeyapp.android.c_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.engine.NativeRecorder;

@RunWith(RobolectricTestRunner.class)
public class HockeyAppTest {
    private GameActivity activity;

    @Before
    public void setUp() {
        ServiceLocator.getInstance().reset();
        NativeRecorder.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void registersCrashReportingAndMetricsWithTheNativeLog() {
        HockeyApp hockeyApp = new HockeyApp("app-1", "");
        assertSame(activity, c_2.context);
        assertEquals("app-1", c_2.appId);
        assertTrue(c_2.listener.a());
        assertNull(c_2.listener.b());
        ZLog.info("T", "before crash");
        assertEquals("INFO T: before crash\n", c_2.listener.c());
        assertSame(activity.getApplication(), d.application);
        assertEquals("app-1", d.appId);
        assertEquals(activity.getFilesDir().getAbsolutePath(), hockeyApp.filesPath());

        hockeyApp.setUserId("player");
        assertEquals("player", c_2.listener.b());
        hockeyApp.cleanup();
    }

    @Test
    public void resumeRegistersAgainWithTheCurrentActivityUntilCleanup() {
        HockeyApp hockeyApp = new HockeyApp("app-1", "player");
        assertEquals("player", c_2.listener.b());
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        c_2.context = null;
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnResumeCalled());
        assertSame(next, c_2.context);

        hockeyApp.cleanup();
        c_2.context = null;
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnResumeCalled());
        assertNull(c_2.context);
    }

    @Test
    public void crashLogIsAttachedBesideEachDumpWithoutOne() throws Exception {
        File dir = activity.getFilesDir();
        Files.write(new File(dir, "description_log.txt").toPath(), "native log\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(dir, "crash1.dmp").createNewFile());
        assertTrue(new File(dir, "crash2.dmp").createNewFile());
        File kept = new File(dir, "crash2.log");
        Files.write(kept.toPath(), "earlier".getBytes(StandardCharsets.UTF_8));

        new HockeyApp("app-1", "player").cleanup();

        assertEquals(dir.getAbsolutePath(), b_2.g);
        assertEquals("App: app-1, user: player\nnative log\n",
                new String(Files.readAllBytes(new File(dir, "crash1.log").toPath()), StandardCharsets.UTF_8));
        assertEquals("earlier", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dir, "crash1.dmp.log").exists());
    }
}
