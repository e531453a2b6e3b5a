/*
 * Checks HockeyApp's crash handling under Robolectric. A crash given to the default handler is
 * saved as a .stacktrace report with .user and .description siblings, then passed to the handler
 * that was installed before HockeyApp. Resume events set the files path again until cleanup.
 * Cleanup writes a .log beside each native .dmp that lacks one.
 */
package com.zf3.crashes.hockeyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zf3.core.GameActivity;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.core.events.GameActivityOnResumeCalled;

import net.hockeyapp.android.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.engine.NativeRecorder;

@RunWith(RobolectricTestRunner.class)
public class HockeyAppTest {
    private static final String APP_ID = "0123456789abcdef0123456789abcdef";
    private GameActivity activity;
    private final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void setUp() {
        ServiceLocator.getInstance().reset();
        NativeRecorder.clear();
        // Installed before any HockeyApp exists, so this is the earlier handler that HockeyApp's
        // handler forwards to; the first test expects to find the crash here.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the process-wide handler so this test's lambda and list do not outlive it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void crashIsSavedWithTheUserIdAndTheNativeLog() throws Exception {
        HockeyApp hockeyApp = new HockeyApp(APP_ID, "");
        hockeyApp.setUserId("player");
        ZLog.info("T", "before crash");
        RuntimeException crash = new RuntimeException("crash");
        // Calls the handler directly instead of throwing, so the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        hockeyApp.cleanup();

        File dir = activity.getFilesDir();
        assertEquals(dir.getAbsolutePath(), hockeyApp.filesPath());
        File[] reports = dir.listFiles((parent, name) -> name.endsWith(".stacktrace"));
        assertEquals(1, reports.length);
        // Stripping the suffix gives the report id that the three files share.
        String report = reports[0].getName().replace(".stacktrace", "");
        assertEquals("player", read(new File(dir, report + ".user")));
        assertEquals("INFO T: before crash\n", read(new File(dir, report + ".description")));
        assertEquals(List.of(crash), passedOn);
    }

    @Test
    public void resumeRegistersAgainWithTheCurrentActivityUntilCleanup() {
        HockeyApp hockeyApp = new HockeyApp(APP_ID, "player");
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Cleared first so that only the resume event can set it, and it must then point at the
        // newest activity's files directory.
        Constants.FILES_PATH = null;
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnResumeCalled());
        assertEquals(next.getFilesDir().getAbsolutePath(), Constants.FILES_PATH);

        hockeyApp.cleanup();
        // After cleanup the resume handler is gone, so the path stays null.
        Constants.FILES_PATH = null;
        ServiceLocator.getInstance().getEventBus().post(new GameActivityOnResumeCalled());
        assertNull(Constants.FILES_PATH);
    }

    @Test
    public void crashLogIsAttachedBesideEachDumpWithoutOne() throws Exception {
        File dir = activity.getFilesDir();
        Files.write(new File(dir, "description_log.txt").toPath(), "native log\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(new File(dir, "crash1.dmp").createNewFile());
        assertTrue(new File(dir, "crash2.dmp").createNewFile());
        // crash2 already has a log, so its content must survive cleanup unchanged.
        File kept = new File(dir, "crash2.log");
        Files.write(kept.toPath(), "earlier".getBytes(StandardCharsets.UTF_8));

        new HockeyApp(APP_ID, "player").cleanup();

        // The header is "App: <id>, user: <user>", followed by the native log text; the .log name
        // replaces .dmp rather than being appended to it.
        assertEquals("App: " + APP_ID + ", user: player\nnative log\n", read(new File(dir, "crash1.log")));
        assertEquals("earlier", read(kept));
        assertFalse(new File(dir, "crash1.dmp.log").exists());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
