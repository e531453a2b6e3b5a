/*
 * Builds engine-side objects after the activity exists, then pauses, resumes and destroys the
 * activity, logging the tracker's state at each step.
 */
package stubs.engine;

import android.opengl.GLSurfaceView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zf.iap.google.IapManager;
import com.zf.socialgamingnetwork.ApiClientHolder;
import com.zf.socialgamingnetwork.ZGooglePlus;
import com.zf3.core.GameActivity;
import com.zf3.core.ResumeTracker;
import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;
import com.zf3.crashes.hockeyapp.HockeyApp;
import com.zf3.io.AndroidFileSystem;
import com.zf3.threads.AndroidThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Start of the program under Robolectric, run only by the README's start command: Android launches
 * GameActivity, then this does the native engine's part at start-up and prints what the native
 * stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws InterruptedException {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();

        AndroidThreadManager threads = new AndroidThreadManager(1);
        ResumeTracker tracker = new ResumeTracker();
        AndroidFileSystem files = new AndroidFileSystem();
        ZLog.info(ZLog.TAG_LIFECYCLE, "files: " + files.filesDirectory());
        ZLog.info(ZLog.TAG_LIFECYCLE, "asset probe.txt: " + files.assetExists("probe.txt"));
        HockeyApp hockeyApp = new HockeyApp("5eed0000000000000000000000000a11", "start-user");
        int before = NativeRecorder.calls().size();
        IapManager iap = new IapManager(2);
        iap.restorePurchases();
        threads.requestUICallback();
        GoogleApiClient client = new GoogleApiClient();
        new ZGooglePlus(game.get(), ServiceLocator.getInstance().getService(GLSurfaceView.class),
                new ApiClientHolder(client));
        client.connect();
        // This also idles the main looper, so callbacks posted there get run.
        NativeRecorder.awaitCalls(before + 4);

        game.pause();
        ZLog.info(ZLog.TAG_LIFECYCLE, "paused, resumed=" + tracker.isResumed());
        game.resume();
        ZLog.info(ZLog.TAG_LIFECYCLE, "resumed, resumed=" + tracker.isResumed());
        ZLog.info(ZLog.TAG_HOCKEYAPP, "crash reports in " + hockeyApp.filesPath());
        game.pause().stop().destroy();
        hockeyApp.cleanup();
        ZLog.info(ZLog.TAG_LIFECYCLE, "destroyed, tracker registered="
                + ServiceLocator.getInstance().getEventBus().isRegistered(tracker));
        System.out.println("Native stand-in received " + NativeRecorder.calls().size() + " calls, each printed above.");
    }
}
