package stubs.engine;

import android.os.Looper;

import com.zf3.threads.AndroidThreadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native engine stand-in for AndroidThreadManager's native: records the handle it is asked to
 * fetch queued UI operations for, and whether that came on the main thread.
 */
@Implements(AndroidThreadManager.class)
public class ShadowAndroidThreadManager {
    @Implementation
    protected void fetchAndRunQueuedUIOperations(long nativeHandle) {
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        NativeRecorder.record("fetchAndRunQueuedUIOperations " + nativeHandle + (main ? " on main" : " off main"));
    }
}
