/*
 * NativeRecorder.log keeps each line both in the log text and among the recorded calls.
 */
package stubs.engine;

import com.zf3.core.ZLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native engine stand-in for ZLog's natives: each level goes to the engine's log.
 */
@Implements(ZLog.class)
public class ShadowZLog {
    @Implementation
    protected static void logVerbose(String tag, String message) {
        NativeRecorder.log("VERBOSE", tag, message);
    }

    @Implementation
    protected static void logDebug(String tag, String message) {
        NativeRecorder.log("DEBUG", tag, message);
    }

    @Implementation
    protected static void logInfo(String tag, String message) {
        NativeRecorder.log("INFO", tag, message);
    }

    @Implementation
    protected static void logWarning(String tag, String message) {
        NativeRecorder.log("WARNING", tag, message);
    }

    @Implementation
    protected static void logError(String tag, String message) {
        NativeRecorder.log("ERROR", tag, message);
    }
}
