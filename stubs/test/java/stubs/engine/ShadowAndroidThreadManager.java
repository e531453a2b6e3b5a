package stubs.engine;

import com.zf3.threads.AndroidThreadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native engine stand-in for AndroidThreadManager's native: records the handle it is asked to
 * fetch queued UI operations for, and the thread.
 */
@Implements(AndroidThreadManager.class)
public class ShadowAndroidThreadManager {
    @Implementation
    protected void fetchAndRunQueuedUIOperations(long nativeHandle) {
        NativeRecorder.recordOnThread("fetchAndRunQueuedUIOperations " + nativeHandle);
    }
}
